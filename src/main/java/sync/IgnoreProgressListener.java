/*
 * Negative button of the network-error dialog in fetchSeriesResults: it skips the failed sync and
 * ends it by calling the caller's onComplete.
 */
package sync;

import android.content.DialogInterface;

public class IgnoreProgressListener implements DialogInterface.OnClickListener {
    public final ProgressLoader.SyncRetryContext state;

    public IgnoreProgressListener(ProgressLoader.SyncRetryContext state) {
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        state.callback.onComplete();
    }
}
