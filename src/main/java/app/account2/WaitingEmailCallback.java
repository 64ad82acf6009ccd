/*
 * Handles the result of resending the verification email from WaitingEmailFragment. Each outcome
 * first checks that the fragment is still added, reports by toast or by a dialog built from
 * AppHelpers.codedErrorMessage, then hides the progress view. Hiding it also lets the resend
 * button's click guard accept clicks again.
 */
package app.account2;

import android.view.View;
import android.widget.Toast;

import com.ixtedor.R;

import app.support.AppUtils;
import auth.ResendVerificationEmailTask;

public class WaitingEmailCallback implements ResendVerificationEmailTask.ResendVerificationCallback {
    public final WaitingEmailFragment fragment;

    public WaitingEmailCallback(WaitingEmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetworkError() {
        if (!fragment.isAdded())
            return;

        AppUtils.showToast(fragment.getContext(),
                fragment.getString(R.string.verifiez_connexion_internet), Toast.LENGTH_LONG);

        WaitingEmailFragment.setProgressVisible(fragment, false);
    }

    @Override
    public void onError(int responseCode) {
        if (!fragment.isAdded())
            return;

        androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(fragment.getContext());
        alertBuilder.setTitle("Une erreur est survenue");

        String errorMessage = androidx.activity.result.AppHelpers.codedErrorMessage(
                15, fragment.getContext(), responseCode);
        alertBuilder.setMessage(errorMessage);
        alertBuilder.setNegativeButton(R.string.j_ai_compris, null);
        alertBuilder.show();

        WaitingEmailFragment.setProgressVisible(fragment, false);
    }

    @Override
    public void onSuccess() {
        if (!fragment.isAdded())
            return;

        AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.email_envoye),
                Toast.LENGTH_LONG);
        WaitingEmailFragment.setProgressVisible(fragment, false);
        // After a successful send the resend button is hidden; the single delayed show posted in
        // onCreateView has already run by then, so the button stays hidden for this view.
        fragment.resendButton.setVisibility(View.GONE);
    }
}
