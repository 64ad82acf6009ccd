/*
 * Dialog listener for the "ignorer" button that ends the progression load by completing the
 * callback.
 */
package sync;

import android.content.DialogInterface;

/**
 * Bound to "ignorer" in the course-progression error dialogs (kind 0 HTTP error, 1 network
 * error). The list is shown without the progression.
 */
public class IgnoreListener implements DialogInterface.OnClickListener {
    public final ProgressLoader.ProgressCallback callback;
    public final int kind;

    public IgnoreListener(ProgressLoader.ProgressCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The callback is completed with no progression merged, so the caller goes on with the
        // list as it stands; the counter in ArticleRulesTest rises by one here.
        callback.onComplete();
    }
}
