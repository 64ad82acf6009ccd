/*
 * Dialog button listener that leaves the forgot-password screen by popping the host AuthActivity's
 * back stack; the fragment must still be attached to an AuthActivity when the button is pressed.
 */
package app.account2;

import android.content.DialogInterface;

public class PopBackStackClickListener implements DialogInterface.OnClickListener {
    public final ForgotPasswordFragment fragment;

    public PopBackStackClickListener(ForgotPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ((AuthActivity) fragment.getActivity()).popBackStack();
    }
}
