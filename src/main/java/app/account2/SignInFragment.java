/*
 * Sign-in screen: it hands the submit button to SignInButtonListener, opens ForgotPasswordFragment
 * with the typed email as its KEY_EMAIL argument, and answers the sign-up link with a dialog
 * instead of navigating. setLoading is the shared toggle that the sign-in and resend callbacks
 * call when a request starts or ends. Its view fields are public because those callback classes
 * read and write them directly.
 */
package app.account2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixtedor.R;

import app.support.AppUtils;

public class SignInFragment extends Fragment {

    /**
     * Static and process-wide: set by ResendEmailCallback after a successful resend, it makes the
     * 401 dialog offer only a dismiss button.
     */
    public static boolean verificationEmailSent;
    public View progressView;
    public EditText emailField;
    public EditText passwordField;
    public TextView errorMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);

        progressView = view.findViewById(R.id.fragment_sign_in_progress);
        emailField = view.findViewById(R.id.fragment_sign_in_email);
        passwordField = view.findViewById(R.id.fragment_sign_in_password);
        Button submitButton = view.findViewById(R.id.fragment_sign_in_connecter_button);
        TextView forgetPasswordBtn = view.findViewById(R.id.fragment_sign_in_forgot_password);
        TextView signUpBtn = view.findViewById(R.id.fragment_sign_in_redirect_to_signup);
        errorMessage = view.findViewById(R.id.fragment_sign_in_error_message);

        forgetPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthActivity activity = (AuthActivity) getActivity();

                // getActivity returns null once the fragment is detached; the click is then
                // ignored.
                if (activity == null)
                    return;

                String defaultEmail = emailField.getText().toString();
                Fragment fragment = new ForgotPasswordFragment();

                Bundle args = new Bundle();
                // The key must match the one ForgotPasswordFragment reads; without an arguments
                // Bundle that fragment throws in onCreateView.
                args.putString("KEY_EMAIL", defaultEmail);
                fragment.setArguments(args);

                activity.navigateTo(fragment);
            }
        });

        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthActivity activity = (AuthActivity) SignInFragment.this.getActivity();

                if (activity == null)
                    return;

                // The sign-up link only shows a dialog with a dismiss button; SignUpFragment is
                // not opened from here.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setTitle(R.string.inscription_plus_disponible_title);
                builder.setMessage(R.string.inscription_plus_disponible_message);
                builder.setNegativeButton(R.string.j_ai_compris, null);
                builder.show();
            }
        });

        submitButton.setOnClickListener(new SignInButtonListener(this));

        return view;
    }

    /**
     * Showing the loader also hides any earlier error message and the keyboard. Hiding it leaves
     * the error text untouched, so the 403 message that SignInResultCallback sets just before
     * calling setLoading(false) stays visible.
     */
    public final void setLoading(boolean isLoading) {
        progressView.setVisibility(isLoading ? View.VISIBLE : View.GONE);

        if (isLoading) {
            errorMessage.setVisibility(View.GONE);
            FragmentActivity activity = getActivity();

            if (activity != null)
                AppUtils.hideKeyboard(activity);
        }
    }
}
