/*
 * Shows a password-reset form prefilled from the KEY_EMAIL argument, checks the typed address and
 * passes it to ForgotPasswordTask while a progress bar replaces the enabled submit button. The
 * task gets a callback that exposes this fragment and the email, so it can reach both when it
 * completes. The fragment must be given an arguments Bundle, as SignInFragment does before
 * navigating here, or onCreateView throws.
 */
package app.account2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixtedor.R;

import app.support.AppUtils;
import auth.ForgotPasswordTask;

public class ForgotPasswordFragment extends Fragment {

    public ProgressBar progressBar;
    public EditText emailField;
    public Button submitButton;

    /**
     * Static toggle used around the reset request: showing progress disables the submit button,
     * which blocks further clicks, and hides the keyboard when an activity is attached; passing
     * false hides the bar and re-enables the button.
     */
    public static void showProgress(ForgotPasswordFragment self, boolean showProgress) {
        self.progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        self.submitButton.setEnabled(!showProgress);

        if (showProgress) {
            FragmentActivity a = self.getActivity();
            if (a != null)
                AppUtils.hideKeyboard(a);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);

        progressBar = view.findViewById(R.id.fragment_forgot_password_progress);
        emailField = view.findViewById(R.id.fragment_forgot_password_email);
        submitButton = view.findViewById(R.id.fragment_forgot_password_connecter_button);

        Bundle args = getArguments();
        // A Bundle is required even without KEY_EMAIL; in that case getString returns null and the
        // field is simply left empty.
        if (args == null)
            throw new IllegalArgumentException("You must use 'create' to create the fragment");

        String defaultEmail = args.getString("KEY_EMAIL");
        emailField.setText(defaultEmail);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailField.getText().toString();

                boolean isInputValid = true;
                // Only one error per submit: an empty field gets saisissez_email, and the format
                // check runs only on non-empty input.
                if (email.isEmpty()) {
                    emailField.setError(getString(R.string.saisissez_email));
                    isInputValid = false;
                } else if (!AppUtils.isValidEmail(email)) {
                    emailField.setError(getString(R.string.saisissez_une_adresse_email));
                    isInputValid = false;
                }

                if (!isInputValid)
                    return;

                // Progress is shown before the task starts, so the button is already disabled
                // while the request runs.
                ForgotPasswordFragment.showProgress(ForgotPasswordFragment.this, true);
                new ForgotPasswordTask(getContext(), email, new ForgotPasswordTask.ForgotPasswordCallback() {
                    @Override
                    public ForgotPasswordFragment getFragment() {
                        return ForgotPasswordFragment.this;
                    }

                    @Override
                    public String getEmail() {
                        return email;
                    }
                }).execute();
            }
        });

        return view;
    }
}
