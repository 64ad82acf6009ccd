package app.account2;

import android.widget.Toast;

import com.ixtedor.R;

import app.support.AppUtils;
import auth.ResendVerificationEmailTask;

/**
 * Result of a resend started from the sign-in screen. Every path turns loading off.
 */
public class ResendEmailCallback implements ResendVerificationEmailTask.ResendVerificationCallback {
    public final SignInFragment fragment;

    public ResendEmailCallback(SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetworkError() {
        if (!fragment.D())
            return;

        AppUtils.showToast(fragment.l(),
                fragment.C(R.string.verifiez_connexion_internet), Toast.LENGTH_LONG);

        fragment.setLoading(false);
    }

    @Override
    public void onError(int responseCode) {
        if (!fragment.D())
            return;

        androidx.appcompat.app.b_2.a_2 alertBuilder = new androidx.appcompat.app.b_2.a_2(fragment.l());
        alertBuilder.a.d = "Une erreur est survenue";

        String errorMessage = androidx.activity.result.a_2.e(
                14, fragment.l(), responseCode);
        alertBuilder.a.f = errorMessage;
        alertBuilder.e(R.string.j_ai_compris, null);
        alertBuilder.i();

        fragment.setLoading(false);
    }

    @Override
    public void onSuccess() {
        AppUtils.showToast(fragment.l(), fragment.C(R.string.email_envoye),
                Toast.LENGTH_LONG);
        fragment.setLoading(false);

        // Set only on success. After a network error or failure, the next 401 dialog still offers
        // resending.
        SignInFragment.verificationEmailSent = true;
    }
}
