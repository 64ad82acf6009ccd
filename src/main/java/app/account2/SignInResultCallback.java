package app.account2;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.p_2;

import com.ixtedor.R;

import app.account.UserSession;
import app.article.ArticlesFragment;
import app.support.AppUtils;
import auth.SignInTask;
import sync.ProgressLoader;

/**
 * Handles the SignInTask result for one SignInButtonListener. It keeps the submitted email so the
 * resend dialog reuses it.
 */
public class SignInResultCallback implements SignInTask.SignInCallback {
    public final SignInButtonListener buttonListener;
    public final String email;

    public SignInResultCallback(SignInButtonListener buttonListener, String email) {
        this.buttonListener = buttonListener;
        this.email = email;
    }

    @Override
    public void onNetworkError() {
        // Results arrive after the click, so every path returns early when D() is false.
        if (!buttonListener.fragment.D())
            return;

        AppUtils.showToast(buttonListener.fragment.l(),
                buttonListener.fragment.C(R.string.verifiez_connexion_internet), Toast.LENGTH_LONG);
        buttonListener.fragment.setLoading(false);
    }

    @Override
    public void onError(int responseCode) {
        if (!buttonListener.fragment.D())
            return;

        Context context = buttonListener.fragment.l();

        switch (responseCode) {
            // 401 is the not-activated case. The resend button is offered only until one
            // verification email has been sent in this process.
            case 401: {
                androidx.appcompat.app.b_2.a_2 alertBuilder = new androidx.appcompat.app.b_2.a_2(context);
                alertBuilder.h(R.string.compte_pas_active);
                alertBuilder.b(R.string.veuillez_activer_compte);

                if (!SignInFragment.verificationEmailSent)
                    alertBuilder.f(R.string.renvoyer_email,
                            new ResendEmailClickListener(this));
                else
                    alertBuilder.e(R.string.j_ai_compris, null);
                alertBuilder.i();

                break;
            }
            // The too-many-attempts notice is shown only when i() is non-null.
            case 429: {
                p_2 activity = buttonListener.fragment.i();

                if (activity == null)
                    break;

                AppUtils.showTooManyAttempts(activity);
                break;
            }
            // Wrong credentials are reported inline rather than in a dialog. setLoading(false)
            // below leaves this message visible.
            case 403: {
                buttonListener.fragment.errorMessage
                        .setText(R.string.email_ou_mot_de_passe_incorrect);
                buttonListener.fragment.errorMessage.setVisibility(View.VISIBLE);
                break;
            }
            // Any other code shows a generic dialog whose text comes from a_2.e with the response
            // code.
            default: {

                androidx.appcompat.app.b_2.a_2 alertBuilder = new androidx.appcompat.app.b_2.a_2(context);
                alertBuilder.a.d = "Une erreur est survenue";

                String errorMessage = androidx.activity.result.a_2.e(
                        11, buttonListener.fragment.l(), responseCode);
                alertBuilder.a.f = errorMessage;

                alertBuilder.e(R.string.j_ai_compris, null);
                alertBuilder.i();
            }
        }

        // Reached after every switch branch, including a 429 that breaks early.
        buttonListener.fragment.setLoading(false);
    }

    @Override
    public void onSuccess() {
        p_2 activity = buttonListener.fragment.i();

        if (!buttonListener.fragment.D() || activity == null)
            return;

        ProgressLoader.fetchSeriesResults(activity, UserSession.getCurrent(),
                new SignInSuccessCallback(this));
        // Cached articles are dropped on every successful sign-in, even if the fetch above never
        // completes.
        ArticlesFragment.cachedArticles = null;
    }
}
