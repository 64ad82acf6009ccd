package app.account2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.m_2;
import androidx.fragment.app.p_2;

import com.ixtedor.R;

import app.account.UserSession;
import app.article.ArticlesFragment;
import app.support.AppUtils;
import auth.ResendVerificationEmailTask;
import auth.SignInTask;
import sync.ProgressLoader;

/**
 * Shown after sign-up. It needs "KEY_EMAIL" and "KEY_PASSWORD" so it can sign in with the new
 * credentials without retyping.
 */
public class WaitingEmailFragment extends m_2 {

    public String email;
    public View progressView;
    public String password;
    public Button resendButton;

    /**
     * Only toggles the spinner. The resend click handler reads that visibility as its busy flag.
     */
    public static void setProgressVisible(WaitingEmailFragment self, boolean show) {
        self.progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public View L(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sign_up_waiting_email, container, false);

        TextView message = view.findViewById(R.id.fragment_sign_up_waiting_email_felicitations);
        Button loginButton = view.findViewById(R.id.fragment_sign_up_waiting_email_button);
        progressView = view.findViewById(R.id.fragment_sign_up_waiting_email_progress);
        resendButton = view.findViewById(R.id.fragment_sign_up_waiting_email_resend_button);

        // Arguments are required. A missing key leaves email or password null, and that value then
        // reaches SignInTask and the message.
        Bundle args = this.u;
        if (args == null)
            throw new IllegalArgumentException("You must use 'create' to create the fragment");

        email = args.getString("KEY_EMAIL");
        password = args.getString("KEY_PASSWORD");

        message.setText(y().getString(R.string.felicitations_compte_cree, email));

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setProgressVisible(WaitingEmailFragment.this, true);
                new SignInTask(l(), email, password, new SignInTask.SignInCallback() {
                    @Override
                    public void onNetworkError() {
                        if (!D())
                            return;

                        AppUtils.showToast(l(), C(R.string.verifiez_connexion_internet),
                                Toast.LENGTH_LONG);
                        setProgressVisible(WaitingEmailFragment.this, false);
                    }

                    @Override
                    public void onError(int responseCode) {
                        if (!D())
                            return;

                        Context context = l();

                        switch (responseCode) {
                            // No resend option in this dialog, unlike SignInResultCallback; the
                            // separate resend button covers it.
                            case 401: {
                                androidx.appcompat.app.b_2.a_2 alertBuilder = new androidx.appcompat.app.b_2.a_2(context);
                                alertBuilder.h(R.string.compte_pas_active);
                                alertBuilder.b(R.string.veuillez_activer_compte);
                                alertBuilder.e(R.string.j_ai_compris, null);
                                alertBuilder.i();

                                break;
                            }
                            case 429: {
                                p_2 activity = i();

                                if (activity == null)
                                    break;

                                AppUtils.showTooManyAttempts(activity);
                                break;
                            }
                            // A 403 here gets a generic error toast instead of the
                            // wrong-credentials text.
                            case 403: {
                                AppUtils.showToast(context, C(R.string.erreur_survenue),
                                        Toast.LENGTH_LONG);
                                break;
                            }
                            default: {
                                androidx.appcompat.app.b_2.a_2 alertBuilder = new androidx.appcompat.app.b_2.a_2(context);
                                alertBuilder.a.d = "Une erreur est survenue";

                                String errorMessage = androidx.activity.result.a_2.e(
                                        12, l(), responseCode);
                                alertBuilder.a.f = errorMessage;

                                alertBuilder.e(R.string.j_ai_compris, null);
                                alertBuilder.i();
                            }
                        }

                        // Runs after every branch, including a 429 with no activity.
                        setProgressVisible(WaitingEmailFragment.this, false);
                    }

                    @Override
                    public void onSuccess() {
                        p_2 activity = i();

                        // Checked before the fetch. onComplete checks again because the fragment
                        // may have changed by the time it runs.
                        if (!D() || activity == null)
                            return;

                        ProgressLoader.fetchSeriesResults(activity, UserSession.getCurrent(),
                                new ProgressLoader.ProgressCallback() {

                                    @Override
                                    public void onComplete() {
                                        AuthActivity activity = (AuthActivity) i();
                                        if (!D() || activity == null)
                                            return;

                                        AppUtils.showToast(l(),
                                                C(R.string.vous_etes_connecte), Toast.LENGTH_LONG);
                                        activity.popBackStack();

                                        activity.checkAccountState();
                                    }
                                });
                        // As on the sign-in screen, cached articles are dropped on every
                        // successful sign-in.
                        ArticlesFragment.cachedArticles = null;
                    }
                }).execute();
            }
        });

        // Hidden at first and revealed after 2 × 60 000 ms = 120 000 ms, so no resend can start in
        // the first two minutes on this screen.
        resendButton.setVisibility(View.GONE);
        new Handler().postDelayed(new ShowResendButtonRunnable(this),
                2 * 60_000);

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner doubles as a busy flag. A click while sign-in or a resend is running
                // is ignored.
                if (progressView.getVisibility() == View.VISIBLE)
                    return;

                String mail = email;

                progressView.setVisibility(View.VISIBLE);

                new ResendVerificationEmailTask(l(), mail, new WaitingEmailCallback(WaitingEmailFragment.this))
                        .execute();
            }
        });

        return view;
    }
}
