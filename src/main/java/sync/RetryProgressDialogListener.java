/*
 * Retry button of the network-error dialog: it restarts fetchSeriesResults with the activity,
 * session and callback saved in the context, so a new dialog appears if the fetch fails again.
 */
package sync;

import android.content.DialogInterface;

public class RetryProgressDialogListener implements DialogInterface.OnClickListener {
    public final ProgressLoader.SyncRetryContext state;

    public RetryProgressDialogListener(ProgressLoader.SyncRetryContext state) {
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProgressLoader.fetchSeriesResults(state.activity, state.session, state.callback);
    }
}
