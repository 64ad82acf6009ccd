/*
 * Turns the outcome of SignInTask into UI on the sign-in screen. Each handler returns early if the
 * fragment is no longer added. The network and error paths end by clearing the loading state.
 * Success instead loads series progress for the current session, and SignInSuccessCallback leaves
 * the screen once that load finishes.
 */
package app.account2;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ixtedor.R;

import app.account.UserSession;
import app.article.ArticlesFragment;
import app.support.AppUtils;
import auth.SignInTask;
import sync.ProgressLoader;

public class SignInResultCallback implements SignInTask.SignInCallback {
    public final SignInButtonListener buttonListener;
    public final String email;

    public SignInResultCallback(SignInButtonListener buttonListener, String email) {
        this.buttonListener = buttonListener;
        this.email = email;
    }

    @Override
    public void onNetworkError() {
        if (!buttonListener.fragment.isAdded())
            return;

        AppUtils.showToast(buttonListener.fragment.getContext(),
                buttonListener.fragment.getString(R.string.verifiez_connexion_internet), Toast.LENGTH_LONG);
        buttonListener.fragment.setLoading(false);
    }

    @Override
    public void onError(int responseCode) {
        if (!buttonListener.fragment.isAdded())
            return;

        Context context = buttonListener.fragment.getContext();

        // On 401 the dialog uses the compte_pas_active texts; its button is a resend action while
        // SignInFragment.verificationEmailSent is false, and a plain dismiss once it is true.
        switch (responseCode) {
            case 401: {
                androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
                alertBuilder.setTitle(R.string.compte_pas_active);
                alertBuilder.setMessage(R.string.veuillez_activer_compte);

                if (!SignInFragment.verificationEmailSent)
                    alertBuilder.setPositiveButton(R.string.renvoyer_email,
                            new ResendEmailClickListener(this));
                else
                    alertBuilder.setNegativeButton(R.string.j_ai_compris, null);
                alertBuilder.show();

                break;
            }
            // showTooManyAttempts needs an activity, so a detached fragment skips it here but
            // still reaches setLoading(false) below.
            case 429: {
                FragmentActivity activity = buttonListener.fragment.getActivity();

                if (activity == null)
                    break;

                AppUtils.showTooManyAttempts(activity);
                break;
            }
            // 403 is reported inline in the form's error TextView instead of a dialog;
            // setLoading(false) below does not hide it.
            case 403: {
                buttonListener.fragment.errorMessage
                        .setText(R.string.email_ou_mot_de_passe_incorrect);
                buttonListener.fragment.errorMessage.setVisibility(View.VISIBLE);
                break;
            }
            // Any other code shows a generic dialog whose text comes from
            // AppHelpers.codedErrorMessage with the response code.
            default: {

                androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
                alertBuilder.setTitle("Une erreur est survenue");

                String errorMessage = androidx.activity.result.AppHelpers.codedErrorMessage(
                        11, buttonListener.fragment.getContext(), responseCode);
                alertBuilder.setMessage(errorMessage);

                alertBuilder.setNegativeButton(R.string.j_ai_compris, null);
                alertBuilder.show();
            }
        }

        // Runs after every case, including a 429 with no activity, so the spinner does not stay up
        // after any error handled here.
        buttonListener.fragment.setLoading(false);
    }

    @Override
    public void onSuccess() {
        FragmentActivity activity = buttonListener.fragment.getActivity();

        if (!buttonListener.fragment.isAdded() || activity == null)
            return;

        // Loading is not cleared here; the screen is popped when the progress fetch completes.
        ProgressLoader.fetchSeriesResults(activity, UserSession.getCurrent(),
                new SignInSuccessCallback(this));
        // The cache is cleared right after the fetch starts, not inside its callback, so it is
        // cleared even if the fetch never completes or the fragment detaches meanwhile.
        ArticlesFragment.cachedArticles = null;
    }
}
