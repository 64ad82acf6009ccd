package app.account2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.m_2;
import androidx.fragment.app.p_2;

import com.ixtedor.R;

import app.support.AppUtils;

/**
 * Sign-in screen. Sign-up is not offered; its link only opens an information dialog.
 */
public class SignInFragment extends m_2 {

    /**
     * Static, so it outlives this fragment and is shared by every instance. ResendEmailCallback
     * sets it, and SignInResultCallback reads it to stop offering the resend button once an email
     * went out.
     */
    public static boolean verificationEmailSent;
    public View progressView;
    public EditText emailField;
    public EditText passwordField;
    public TextView errorMessage;

    @Override
    public View L(LayoutInflater inflater, ViewGroup container,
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
                AuthActivity activity = (AuthActivity) i();

                if (activity == null)
                    return;

                // The typed email, even if empty or invalid, becomes the prefill for
                // ForgotPasswordFragment, which refuses to build without arguments.
                String defaultEmail = emailField.getText().toString();
                m_2 fragment = new ForgotPasswordFragment();

                Bundle args = new Bundle();
                args.putString("KEY_EMAIL", defaultEmail);
                fragment.f0(args);

                activity.navigateTo(fragment);
            }
        });

        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthActivity activity = (AuthActivity) SignInFragment.this.i();

                if (activity == null)
                    return;

                // Only informs the user. The single button has a null listener, and nothing here
                // navigates to SignUpFragment.
                androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(activity);
                builder.h(R.string.inscription_plus_disponible_title);
                builder.b(R.string.inscription_plus_disponible_message);
                builder.e(R.string.j_ai_compris, null);
                builder.i();
            }
        });

        submitButton.setOnClickListener(new SignInButtonListener(this));

        return view;
    }

    /**
     * Turning loading off only hides the spinner. An error text shown for a 403 stays visible
     * until the next load starts.
     */
    public final void setLoading(boolean isLoading) {
        progressView.setVisibility(isLoading ? View.VISIBLE : View.GONE);

        if (isLoading) {
            errorMessage.setVisibility(View.GONE);
            p_2 activity = i();

            if (activity != null)
                AppUtils.hideKeyboard(activity);
        }
    }
}
