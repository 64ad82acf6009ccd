/*
 * Click listener that acts on a dialog according to a fixed kind chosen at construction; only kind
 * 1 is handled.
 */
package listeners;

import android.app.Dialog;
import android.view.View;

import app.support.MultiCallback;

/**
 * Dialog button that hands over to a MultiCallback. Kind 1: close the dialog, then complete.
 */
public class DialogCallbackListener implements View.OnClickListener {
    public final MultiCallback callback;
    public final Dialog dialog;
    public final int kind;

    public DialogCallbackListener(MultiCallback callback, Dialog dialog, int kind) {
        this.callback = callback;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1:
                // The dialog is dismissed first, so the callback runs after it has started
                // closing.
                dialog.dismiss();
                callback.onComplete();
                break;
            default:
                // Any other kind fails only when the button is clicked, not when the listener is
                // built.
                throw new IllegalStateException("Cas non géré : " + kind);
        }
    }
}
