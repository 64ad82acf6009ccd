/*
 * Click listener bound to one dialog that dismisses it on every click, whichever view was tapped.
 */
package dialogs;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog.
 */
public class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    /** kind 0 is the only one used. */
    public DialogDismissListener(Dialog dialog, int kind) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
