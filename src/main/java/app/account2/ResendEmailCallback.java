/*
 * Handles the result of resending the verification email from the sign-in screen. Each outcome
 * first checks that the fragment is still added, reports by toast or by a dialog built from
 * AppHelpers.codedErrorMessage, then clears the loading state. A successful send sets
 * SignInFragment.verificationEmailSent, which SignInResultCallback reads on a later 401 to offer
 * only a dismiss button instead of another resend.
 */
package app.account2;

import android.widget.Toast;

import com.ixtedor.R;

import app.support.AppUtils;
import auth.ResendVerificationEmailTask;

public class ResendEmailCallback implements ResendVerificationEmailTask.ResendVerificationCallback {
    public final SignInFragment fragment;

    public ResendEmailCallback(SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetworkError() {
        if (!fragment.isAdded())
            return;

        AppUtils.showToast(fragment.getContext(),
                fragment.getString(R.string.verifiez_connexion_internet), Toast.LENGTH_LONG);

        fragment.setLoading(false);
    }

    @Override
    public void onError(int responseCode) {
        if (!fragment.isAdded())
            return;

        androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(fragment.getContext());
        alertBuilder.setTitle("Une erreur est survenue");

        String errorMessage = androidx.activity.result.AppHelpers.codedErrorMessage(
                14, fragment.getContext(), responseCode);
        alertBuilder.setMessage(errorMessage);
        alertBuilder.setNegativeButton(R.string.j_ai_compris, null);
        alertBuilder.show();

        fragment.setLoading(false);
    }

    @Override
    public void onSuccess() {
        if (!fragment.isAdded())
            return;

        AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.email_envoye),
                Toast.LENGTH_LONG);
        fragment.setLoading(false);

        // The flag is static, so it stays set for every later SignInFragment in the same process.
        SignInFragment.verificationEmailSent = true;
    }
}
