/*
 * Retry button of the HTTP-error dialog: it runs fetchSeriesResults again with the stored
 * activity, session and callback, repeating the whole fetch and upload.
 */
package sync;

import android.content.DialogInterface;

public class RetryProgressListener implements DialogInterface.OnClickListener {
    public final ProgressLoader.SyncRetryContext state;

    public RetryProgressListener(ProgressLoader.SyncRetryContext state) {
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProgressLoader.fetchSeriesResults(state.activity, state.session, state.callback);
    }
}
