/*
 * Negative button of the HTTP-error dialog in fetchSeriesResults: it gives up on the sync and ends
 * it by calling the caller's onComplete.
 */
package sync;

import android.content.DialogInterface;

public class CancelProgressListener implements DialogInterface.OnClickListener {
    public final ProgressLoader.SyncRetryContext state;

    public CancelProgressListener(ProgressLoader.SyncRetryContext state) {
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        state.callback.onComplete();
    }
}
