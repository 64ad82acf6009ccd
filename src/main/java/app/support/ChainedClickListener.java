/*
 * Click listener that runs the wrapped listener first and then dismisses the dialog, so the action
 * happens before the dialog closes.
 */
package app.support;

import android.app.Dialog;
import android.view.View;

public class ChainedClickListener implements View.OnClickListener {

    public final View.OnClickListener listener;
    public final Dialog dialog;

    public ChainedClickListener(View.OnClickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        listener.onClick(view);
        dialog.dismiss();
    }
}
