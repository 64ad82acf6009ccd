/*
 * Creates an account off the main thread, then sends the user to the next screen or shows an
 * error. doInBackground posts name, first name, email, password and an agreement flag as a
 * multipart form, then reduces the reply to one SignUpResult value. A 2xx status gives success, a
 * failed reply whose body contains "Duplicate" gives a duplicate account, any other failure gives
 * an error with its status, and a thrown call gives no internet. onPostExecute acts only while the
 * callback's fragment is still added, and each of its branches hides the progress indicator.
 */
package auth;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ixtedor.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;

import app.account2.AuthActivity;
import app.account2.SignUpFragment;
import app.account2.WaitingEmailFragment;

import app.support.AppUtils;

import androidx.activity.result.TypeHelpers;
import androidx.activity.result.AppHelpers;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SignUpTask extends AsyncTask<Void, Integer, SignUpTask.SignUpResult> {

    public final String url;

    public final String name, firstName;
    public final String email, password;
    /**
     * The flag is kept as 1 or 0 because it is sent as a text form field; true is sent as "1".
     */
    public final int agreement;

    public final SignUpCallback callback;

    public SignUpTask(Context context, String name, String firstName, String email, String password,
                      boolean agreement, SignUpCallback callback) {
        this.url = context.getString(R.string.end_point_base_url) + context.getString(R.string.end_point_signup);

        this.name = name;
        this.firstName = firstName;

        this.email = email;
        this.password = password;

        this.agreement = agreement ? 1 : 0;

        this.callback = callback;
    }

    @Override
    public SignUpResult doInBackground(Void... voids) {
        // Every path below assigns result exactly once, either inside the response block or in the
        // catch.
        SignUpResult result;

        OkHttpClient okHttp = new OkHttpClient();
        MultipartBody.Builder formBuilder = new MultipartBody.Builder();
        formBuilder.setType(MultipartBody.FORM);

        formBuilder.addFormDataPart("email", email);
        formBuilder.addFormDataPart("password", password);
        formBuilder.addFormDataPart("name", name);
        formBuilder.addFormDataPart("firstname", firstName);
        formBuilder.addFormDataPart("agreement", String.valueOf(agreement));

        MultipartBody formBody = formBuilder.build();

        Request request = AppHelpers.post(TypeHelpers.requestWithHeader("X-API-Key",
                "YOUR_API_KEY"), url, formBody);

        try {
            Response response = okHttp.newCall(request).execute();

            try (Response closedResponse = response) {
                // Récupération du message de la réponse
                String message = response.body().string();

                // Création réussie
                if (response.isSuccessful()) {
                    result = SignUpResult.SUCCEEDED;
                    // Email déjà associé à un compte
                } else if (message.contains("Duplicate")) {
                    result = SignUpResult.DUPLICATE;
                } else {
                    // Erreur
                    result = SignUpResult.ERROR;
                    // The status is stored in the ERROR constant's errorCode field, where
                    // onPostExecute reads it.
                    result.errorCode = response.code();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

            // Any IOException, from the call itself or from reading the body, maps here.
            result = SignUpResult.NO_INTERNET;
        }

        return result;
    }

    @Override
    public void onPostExecute(SignUpResult result) {
        if (result == SignUpResult.SUCCEEDED) {
            final SignUpFragment fragment = callback.getFragment();
            // The cast requires the host to be an AuthActivity; getActivity() returns null once
            // the fragment is detached, which the next check covers.
            final AuthActivity activity = (AuthActivity) fragment.getActivity();
            if (fragment.isAdded() && activity != null) {
                // Enregistrement de l'évènement avec Firebase
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                Bundle bundle = new Bundle();

                bundle.putString(FirebaseAnalytics.Param.METHOD, "email");
                // The same count is logged twice, once as a long and once as a string, under
                // separate keys.
                long nb = AppUtils.countQuizzesWithStats(activity);
                bundle.putLong("nb_completed_series_long", nb);
                bundle.putString("nb_completed_series_string", String.valueOf(nb));

                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);

                // The email and password come from the callback, not from this task's fields, and
                // are handed to WaitingEmailFragment as arguments under KEY_EMAIL and
                // KEY_PASSWORD.
                final String email = callback.getEmail();
                final String password = callback.getPassword();

                // The back stack is popped before navigateTo shows the waiting screen.
                activity.popBackStack();

                // Écran suivant d'attente de confirmation d'email
                final Fragment nextFragment = new WaitingEmailFragment();
                final Bundle arguments = new Bundle();
                arguments.putString("KEY_EMAIL", email);
                arguments.putString("KEY_PASSWORD", password);
                nextFragment.setArguments(arguments);
                activity.navigateTo(nextFragment);

                SignUpFragment.showProgress(fragment, false);
            }
        } else if (result == SignUpResult.DUPLICATE) {
            final SignUpFragment fragment = callback.getFragment();
            if (fragment.isAdded()) {
                // Affichage d'une alerte indiquant le problème (compte existant)
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                builder.setTitle(R.string.erreur_survenue);
                builder.setMessage(fragment.getString(R.string.impossible_creer_compte));
                builder.setPositiveButton(R.string.j_ai_compris, null);
                builder.show();

                SignUpFragment.showProgress(fragment, false);
            }
        } else if (result == SignUpResult.ERROR) {
            final SignUpFragment fragment = callback.getFragment();
            if (fragment.isAdded()) {
                // Affichage d'une alerte indiquant le problème
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                builder.setTitle("Une erreur est survenue");
                // The message is built from the fixed code 10 together with the stored HTTP
                // status.
                builder.setMessage(AppHelpers.codedErrorMessage(10, fragment.getContext(),
                        result.errorCode));
                builder.setPositiveButton(R.string.j_ai_compris, null);
                builder.show();

                SignUpFragment.showProgress(fragment, false);
            }
        } else {
            // NO_INTERNET is the only value left for this branch.
            final SignUpFragment fragment = callback.getFragment();
            if (fragment.isAdded()) {
                // Affichage d'un toast indiquant le problème
                AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.verifiez_connexion_internet),
                        Toast.LENGTH_LONG);

                SignUpFragment.showProgress(fragment, false);
            }
        }
    }

    /**
     * Provides the fragment, email and password when the result is delivered.
     */
    public interface SignUpCallback {
        SignUpFragment getFragment();
        String getEmail();
        String getPassword();
    }

    /**
     * Only doInBackground's outcome passes between the two threads; each constant selects one
     * branch in onPostExecute.
     */
    public enum SignUpResult {
        SUCCEEDED, DUPLICATE, ERROR, NO_INTERNET;

        // Code HTTP renseigné pour ERROR
        public int errorCode;
    }
}
