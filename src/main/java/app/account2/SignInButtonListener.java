/*
 * Checks the sign-in form and starts SignInTask; the result goes to a SignInResultCallback that
 * carries this listener and the email, which later steps use to reach the fragment.
 */
package app.account2;

import android.view.View;

import com.ixtedor.R;

import app.support.AppUtils;
import auth.SignInTask;

public class SignInButtonListener implements View.OnClickListener {
    public final SignInFragment fragment;

    public SignInButtonListener(SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String email = fragment.emailField.getText().toString();
        String password = fragment.passwordField.getText().toString();

        // Every check runs before returning, so email and password errors can show together; the
        // password is only checked for emptiness.
        boolean isInputValid = true;
        if (email.isEmpty()) {
            fragment.emailField.setError(fragment.getString(R.string.saisissez_email));
            isInputValid = false;
        } else if (!AppUtils.isValidEmail(email)) {
            fragment.emailField.setError(fragment.getString(R.string.saisissez_une_adresse_email));
            isInputValid = false;
        }

        if (password.isEmpty()) {
            fragment.passwordField.setError(fragment.getString(R.string.saisissez_mot_de_passe));
            isInputValid = false;
        }

        if (!isInputValid)
            return;

        fragment.setLoading(true);
        new SignInTask(fragment.getContext(), email, password, new SignInResultCallback(this, email)).execute();
    }
}
