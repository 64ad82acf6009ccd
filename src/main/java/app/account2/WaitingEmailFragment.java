/*
 * Screen shown after registration: it reads the email and password from its arguments, shows a
 * congratulation text with the email, and lets the user sign in with those stored credentials.
 * Sign-in results are handled like SignInResultCallback, except that a 401 offers no resend and a
 * 403 shows a toast. A resend button appears two minutes after the view is created and starts
 * ResendVerificationEmailTask, with WaitingEmailCallback handling its result. Both requests share
 * one progress view, which also acts as the resend click guard.
 */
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixtedor.R;

import app.account.UserSession;
import app.article.ArticlesFragment;
import app.support.AppUtils;
import auth.ResendVerificationEmailTask;
import auth.SignInTask;
import sync.ProgressLoader;

public class WaitingEmailFragment extends Fragment {

    /**
     * Read from KEY_EMAIL in onCreateView; used for the congratulation text, sign-in and resend.
     */
    public String email;
    public View progressView;
    /**
     * Read from KEY_PASSWORD and sent with the email when the login button is pressed, so the user
     * does not retype it.
     */
    public String password;
    public Button resendButton;

    /**
     * Static toggle used by this fragment's callbacks and by WaitingEmailCallback; unlike the
     * other screens it does not hide the keyboard or disable a button.
     */
    public static void setProgressVisible(WaitingEmailFragment self, boolean show) {
        self.progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sign_up_waiting_email, container, false);

        TextView message = view.findViewById(R.id.fragment_sign_up_waiting_email_felicitations);
        Button loginButton = view.findViewById(R.id.fragment_sign_up_waiting_email_button);
        progressView = view.findViewById(R.id.fragment_sign_up_waiting_email_progress);
        resendButton = view.findViewById(R.id.fragment_sign_up_waiting_email_resend_button);

        Bundle args = getArguments();
        // Arguments are required, but a missing KEY_EMAIL or KEY_PASSWORD is not rejected here;
        // getString then returns null.
        if (args == null)
            throw new IllegalArgumentException("You must use 'create' to create the fragment");

        email = args.getString("KEY_EMAIL");
        password = args.getString("KEY_PASSWORD");

        // felicitations_compte_cree is a format string that takes the email as its argument.
        message.setText(getResources().getString(R.string.felicitations_compte_cree, email));

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown before the task starts; the onError and onNetworkError paths hide it again
                // whenever the fragment is still added, while success leaves it up until the
                // screen is popped.
                setProgressVisible(WaitingEmailFragment.this, true);
                new SignInTask(getContext(), email, password, new SignInTask.SignInCallback() {
                    @Override
                    public void onNetworkError() {
                        if (!isAdded())
                            return;

                        AppUtils.showToast(getContext(), getString(R.string.verifiez_connexion_internet),
                                Toast.LENGTH_LONG);
                        setProgressVisible(WaitingEmailFragment.this, false);
                    }

                    @Override
                    public void onError(int responseCode) {
                        if (!isAdded())
                            return;

                        Context context = getContext();

                        switch (responseCode) {
                            // Same 401 texts as on the sign-in screen but only a dismiss button;
                            // resending goes through resendButton instead.
                            case 401: {
                                androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
                                alertBuilder.setTitle(R.string.compte_pas_active);
                                alertBuilder.setMessage(R.string.veuillez_activer_compte);
                                alertBuilder.setNegativeButton(R.string.j_ai_compris, null);
                                alertBuilder.show();

                                break;
                            }
                            case 429: {
                                FragmentActivity activity = getActivity();

                                if (activity == null)
                                    break;

                                AppUtils.showTooManyAttempts(activity);
                                break;
                            }
                            // This screen has no error TextView, so 403 produces the generic
                            // erreur_survenue toast instead of an inline message.
                            case 403: {
                                AppUtils.showToast(context, getString(R.string.erreur_survenue),
                                        Toast.LENGTH_LONG);
                                break;
                            }
                            default: {
                                androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
                                alertBuilder.setTitle("Une erreur est survenue");

                                String errorMessage = androidx.activity.result.AppHelpers.codedErrorMessage(
                                        12, getContext(), responseCode);
                                alertBuilder.setMessage(errorMessage);

                                alertBuilder.setNegativeButton(R.string.j_ai_compris, null);
                                alertBuilder.show();
                            }
                        }

                        setProgressVisible(WaitingEmailFragment.this, false);
                    }

                    @Override
                    public void onSuccess() {
                        FragmentActivity activity = getActivity();

                        if (!isAdded() || activity == null)
                            return;

                        // Same completion path as SignInSuccessCallback: once progress loads, it
                        // shows a toast, pops the back stack and runs checkAccountState.
                        ProgressLoader.fetchSeriesResults(activity, UserSession.getCurrent(),
                                new ProgressLoader.ProgressCallback() {

                                    @Override
                                    public void onComplete() {
                                        AuthActivity activity = (AuthActivity) getActivity();
                                        if (!isAdded() || activity == null)
                                            return;

                                        AppUtils.showToast(getContext(),
                                                getString(R.string.vous_etes_connecte), Toast.LENGTH_LONG);
                                        activity.popBackStack();

                                        activity.checkAccountState();
                                    }
                                });
                        // Cleared right after the fetch starts, as on the sign-in screen, whether
                        // or not the fetch later completes.
                        ArticlesFragment.cachedArticles = null;
                    }
                }).execute();
            }
        });

        // Hidden first, then shown by ShowResendButtonRunnable after 2 * 60_000 = 120,000 ms, i.e.
        // two minutes; the Handler is bound to the looper of the thread running onCreateView.
        resendButton.setVisibility(View.GONE);
        new Handler().postDelayed(new ShowResendButtonRunnable(this),
                2 * 60_000);

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores clicks while either request shows progress, so a resend cannot start
                // during a sign-in or during another resend.
                if (progressView.getVisibility() == View.VISIBLE)
                    return;

                String mail = email;

                progressView.setVisibility(View.VISIBLE);

                new ResendVerificationEmailTask(getContext(), mail, new WaitingEmailCallback(WaitingEmailFragment.this))
                        .execute();
            }
        });

        return view;
    }
}
