/*
 * Click listener whose only effect is to dismiss the dialog it was given.
 */
package app.support;

import android.app.Dialog;
import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog; }

    public final void onClick(View view) {
        dialog.dismiss();
    }
}
