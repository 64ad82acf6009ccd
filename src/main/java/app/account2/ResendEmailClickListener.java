/*
 * Positive button of the 401 dialog: it takes the fragment and the email from the sign-in attempt
 * that failed, turns on loading and starts ResendVerificationEmailTask, with ResendEmailCallback
 * clearing the loading state afterwards.
 */
package app.account2;

import android.content.DialogInterface;

import auth.ResendVerificationEmailTask;

public class ResendEmailClickListener implements DialogInterface.OnClickListener {
    public final SignInResultCallback callback;

    public ResendEmailClickListener(SignInResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SignInFragment fragment = callback.buttonListener.fragment;
        String mail = callback.email;

        fragment.setLoading(true);

        new ResendVerificationEmailTask(fragment.getContext(), mail,
                new ResendEmailCallback(fragment)).execute();
    }
}
