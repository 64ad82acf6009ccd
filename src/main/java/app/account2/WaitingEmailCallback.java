package app.account2;

import android.view.View;
import android.widget.Toast;

import com.ixtedor.R;

import app.support.AppUtils;
import auth.ResendVerificationEmailTask;

/**
 * Result of a resend from the waiting screen. Each error path hides the spinner, which also
 * re-enables resend clicks.
 */
public class WaitingEmailCallback implements ResendVerificationEmailTask.ResendVerificationCallback {
    public final WaitingEmailFragment fragment;

    public WaitingEmailCallback(WaitingEmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetworkError() {
        if (!fragment.D())
            return;

        AppUtils.showToast(fragment.l(),
                fragment.C(R.string.verifiez_connexion_internet), Toast.LENGTH_LONG);

        WaitingEmailFragment.setProgressVisible(fragment, false);
    }

    @Override
    public void onError(int responseCode) {
        if (!fragment.D())
            return;

        androidx.appcompat.app.b_2.a_2 alertBuilder = new androidx.appcompat.app.b_2.a_2(fragment.l());
        alertBuilder.a.d = "Une erreur est survenue";

        String errorMessage = androidx.activity.result.a_2.e(
                15, fragment.l(), responseCode);
        alertBuilder.a.f = errorMessage;
        alertBuilder.e(R.string.j_ai_compris, null);
        alertBuilder.i();

        WaitingEmailFragment.setProgressVisible(fragment, false);
    }

    /**
     * On success the button is hidden for good, since only the delayed ShowResendButtonRunnable
     * ever shows it.
     */
    @Override
    public void onSuccess() {
        AppUtils.showToast(fragment.l(), fragment.C(R.string.email_envoye),
                Toast.LENGTH_LONG);
        WaitingEmailFragment.setProgressVisible(fragment, false);
        fragment.resendButton.setVisibility(View.GONE);
    }
}
