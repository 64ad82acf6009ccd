/*
 * Registration form that checks name, first name, email, password and its confirmation locally,
 * then sends them with the marketing switch state to SignUpTask. Under the password field a help
 * text lists each password rule, and updatePasswordHints recolors it as the user types. The task
 * gets a callback exposing this fragment, the email and the password, so its completion handling
 * can reach the fragment and the credentials. A link back to sign-in pops this screen and asks the
 * activity to show a new SignInFragment.
 */
package app.account2;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixtedor.R;

import app.support.AppUtils;
import auth.SignUpTask;

@Deprecated
public class SignUpFragment extends Fragment {

    public static final int defaultIndex;

    static {
        defaultIndex = 0;
    }

    public EditText nameField;
    public EditText firstNameField;
    public EditText emailField;
    public EditText passwordField;
    public EditText confirmPasswordField;
    public TextView passwordHelpText;
    public Switch marketingSwitch;

    public View progressView;

    /**
     * Unlike ForgotPasswordFragment there is no button to disable: showing changes only the
     * progress view and hides the keyboard, and passing false only hides the progress view.
     */
    public static void showProgress(SignUpFragment self, boolean showProgress) {
        self.progressView.setVisibility(showProgress ? View.VISIBLE : View.GONE);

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
        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);

        nameField = view.findViewById(R.id.fragment_sign_up_nom);
        firstNameField = view.findViewById(R.id.fragment_sign_up_prenom);
        emailField = view.findViewById(R.id.fragment_sign_up_email);
        passwordField = view.findViewById(R.id.fragment_sign_up_password);
        confirmPasswordField = view.findViewById(R.id.fragment_sign_up_confirm_password);
        Button submitButton = view.findViewById(R.id.fragment_sign_up_button);
        progressView = view.findViewById(R.id.fragment_sign_up_progress);
        passwordHelpText = view.findViewById(R.id.fragment_sign_up_help_format_password);
        TextView backToSignInBtn = view.findViewById(R.id.fragment_sign_up_redirect_to_signin);
        marketingSwitch = view.findViewById(R.id.fragment_sign_up_marketing_agreement_switch);

        // Called once up front so the help text is filled before the first edit; the watcher below
        // fires only on changes.
        updatePasswordHints();

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                SignUpFragment.this.updatePasswordHints();
            }
        });

        backToSignInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthActivity activity = (AuthActivity) getActivity();

                if (activity == null)
                    return;

                // Pops this screen first, then pushes a fresh sign-in screen through navigateTo.
                activity.popBackStack();
                activity.showSignIn();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameField.getText().toString();
                String firstName = firstNameField.getText().toString();
                String email = emailField.getText().toString();
                String password = passwordField.getText().toString();
                String confirmPassword = confirmPasswordField.getText().toString();
                boolean marketingEnabled = marketingSwitch.isChecked();

                // Every field is checked before returning, so all invalid fields show their errors
                // together; within one field only the first failing rule is reported.
                boolean isInputValid = true;
                if (name.isEmpty()) {
                    nameField.setError(getString(R.string.remplissez_ce_champ));
                    isInputValid = false;
                } else if (!AppUtils.isValidName(name)) {
                    nameField.setError(getString(R.string.format_invalide));
                    isInputValid = false;
                }

                if (firstName.isEmpty()) {
                    firstNameField.setError(getString(R.string.remplissez_ce_champ));
                    isInputValid = false;
                } else if (!AppUtils.isValidName(firstName)) {
                    firstNameField.setError(getString(R.string.format_invalide));
                    isInputValid = false;
                }

                if (email.isEmpty()) {
                    emailField.setError(getString(R.string.remplissez_ce_champ));
                    isInputValid = false;
                } else if (!AppUtils.isValidEmail(email)) {
                    emailField.setError(getString(R.string.saisissez_une_adresse_email));
                    isInputValid = false;
                }

                // The confirmation is compared only after the password passes its format check,
                // and the error goes on the confirmation field; e.g. a valid password with a
                // different confirmation marks only confirmPasswordField.
                if (password.isEmpty()) {
                    passwordField.setError(getString(R.string.remplissez_ce_champ));
                    isInputValid = false;
                } else if (!AppUtils.isPasswordValid(password)) {
                    passwordField.setError(getString(R.string.format_mot_de_passe_invalide));
                    isInputValid = false;
                } else if (!password.equals(confirmPassword)) {
                    confirmPasswordField.setError(getString(R.string.mots_de_passe_differents));
                    isInputValid = false;
                }

                if (!isInputValid)
                    return;

                SignUpFragment.showProgress(SignUpFragment.this, true);
                // Email and password are captured as effectively final locals, so the callback
                // returns the submitted values even if the fields change afterwards.
                new SignUpTask(getContext(), name, firstName, email, password, marketingEnabled, new SignUpTask.SignUpCallback() {
                    @Override
                    public SignUpFragment getFragment() {
                        return SignUpFragment.this;
                    }

                    @Override
                    public String getEmail() {
                        return email;
                    }

                    @Override
                    public String getPassword() {
                        return password;
                    }
                }).execute();
            }
        });

        return view;
    }

    /**
     * Builds a font tag for Html.fromHtml; e.g. colorText("#10ac84", "1 chiffre") gives <font
     * color="#10ac84">1 chiffre</font>.
     */
    public final String colorText(String color, String text) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }

    /**
     * Rebuilds the rules sentence from scratch on each call. Each of the five rule phrases is
     * wrapped in the #10ac84 color when its AppUtils check passes on the current text and is left
     * plain otherwise, and the pieces are joined into one HTML sentence set on passwordHelpText.
     * For example, if only hasLowercase and hasDigit return true, just "1 lettre minuscule" and "1
     * chiffre" are colored.
     */
    public final void updatePasswordHints() {
        String text = passwordField.getText().toString();

        String minLengthTxt = "8 caractères minimum";
        if (AppUtils.hasMinLength(text))
            minLengthTxt = colorText("#10ac84", minLengthTxt);

        String lowerLetterTxt = "1 lettre minuscule";
        if (AppUtils.hasLowercase(text))
            lowerLetterTxt = colorText("#10ac84", lowerLetterTxt);

        String upperLetterTxt = "1 lettre majuscule";
        if (AppUtils.hasUppercase(text))
            upperLetterTxt = colorText("#10ac84", upperLetterTxt);

        String digitTxt = "1 chiffre";
        if (AppUtils.hasDigit(text))
            digitTxt = colorText("#10ac84", digitTxt);

        String specialCharTxt = "1 caractère spécial parmi ! @ # $ % ^ & *";
        if (AppUtils.hasSpecialChar(text))
            specialCharTxt = colorText("#10ac84", specialCharTxt);

        // The fixed words between the pieces stay plain, so only the rule phrases change color.
        String html = "Le mot de passe doit être de " + minLengthTxt + " et contenir au moins "
                + lowerLetterTxt + ", " + upperLetterTxt + ", " + digitTxt + " et " + specialCharTxt;

        passwordHelpText.setText(Html.fromHtml(html));
    }
}
