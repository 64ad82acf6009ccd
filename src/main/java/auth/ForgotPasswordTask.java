/*
 * Sends a password-reset request for one email address off the main thread and shows the outcome
 * on the fragment that the callback supplies. doInBackground posts a multipart form that holds
 * only the email to the URL fixed in the constructor. It returns the Response, or null when the
 * call throws. onPostExecute turns that value into a confirmation dialog on success, a reaction
 * chosen by HTTP status on failure, or a connection toast for null. Each branch runs only while
 * the fragment is still added, and each one hides the fragment's progress indicator.
 */
package auth;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ixtedor.R;

import java.io.IOException;

import app.account2.ForgotPasswordFragment;
import app.account2.PopBackStackClickListener;

import app.support.AppUtils;

import androidx.activity.result.TypeHelpers;
import androidx.activity.result.AppHelpers;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ForgotPasswordTask extends AsyncTask<Void, Void, Response> {

    public final String url;

    public final String email;
    public final ForgotPasswordCallback callback;

    public ForgotPasswordTask(Context context, String email, ForgotPasswordCallback callback) {
        // The endpoint is built once from two string resources, so the task keeps no Context after
        // construction.
        this.url = context.getString(R.string.end_point_base_url) +
                context.getString(R.string.end_point_send_email_forgot_password);

        this.email = email;
        this.callback = callback;
    }

    @Override
    public Response doInBackground(Void... voids) {
        Response response = null;

        OkHttpClient okHttp = new OkHttpClient();
        MultipartBody.Builder formBuilder = new MultipartBody.Builder();
        formBuilder.setType(MultipartBody.FORM);

        formBuilder.addFormDataPart("email", email);

        MultipartBody formBody = formBuilder.build();

        Request request = AppHelpers.post(TypeHelpers.requestWithHeader("X-API-Key",
                "YOUR_API_KEY"), url, formBody);

        try {
            // execute() blocks this background thread until the server replies or the call throws.
            response = okHttp.newCall(request).execute();
            // Only the status is used later, so the response is closed at once; its code and
            // isSuccessful() stay readable after closing, and the body is never read.
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, such as no connection or a timeout, becomes null, which
            // onPostExecute reports as a connection problem.
            response = null;
        }

        return response;
    }

    @Override
    public void onPostExecute(Response response) {
        if (response != null) {
            if (response.isSuccessful()) {
                // The fragment is fetched from the callback when the result arrives, and the
                // isAdded() check skips all UI work if the screen has already gone.
                final ForgotPasswordFragment fragment = callback.getFragment();
                if (fragment.isAdded()) {
                    // Confirmation de l'envoi de l'email
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                    builder.setTitle(R.string.envoye);
                    builder.setMessage(fragment.getResources()
                            .getString(R.string.email_forgot_password_send, callback.getEmail()));
                    builder.setPositiveButton(R.string.j_ai_compris, new PopBackStackClickListener(fragment));
                    builder.show();

                    ForgotPasswordFragment.showProgress(fragment, false);
                }
            } else {
                final int errorCode = response.code();
                final ForgotPasswordFragment fragment = callback.getFragment();
                if (fragment.isAdded()) {
                    // Statuses are mapped as follows: 400 asks the user to check the email, 401
                    // says the account is not activated, 429 goes to AppUtils.showTooManyAttempts,
                    // and anything else, e.g. 500, gets a generic dialog.
                    if (errorCode == 400) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                        builder.setTitle(R.string.erreur_survenue);
                        builder.setMessage(R.string.reinitialisation_password_impossible_verifiez_email);
                        builder.setPositiveButton(R.string.j_ai_compris, null);
                        builder.show();
                    } else if (errorCode == 401) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                        builder.setTitle(R.string.compte_pas_active);
                        builder.setMessage(R.string.veuillez_activer_compte);
                        builder.setPositiveButton(R.string.j_ai_compris, null);
                        builder.show();
                    } else if (errorCode == 429) {
                        // Trop de requêtes
                        FragmentActivity activity = fragment.getActivity();
                        if (activity != null) {
                            AppUtils.showTooManyAttempts(activity);
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                        builder.setTitle("Une erreur est survenue");
                        // The message is built from the fixed code 13 together with the HTTP
                        // status.
                        builder.setMessage(AppHelpers.codedErrorMessage(13, fragment.getContext(),
                                errorCode));
                        builder.setPositiveButton(R.string.j_ai_compris, null);
                        builder.show();
                    }

                    // This runs after every status branch, including 429 when the activity is null
                    // and no notice is shown.
                    ForgotPasswordFragment.showProgress(fragment, false);
                }
            }
        } else {
            final ForgotPasswordFragment fragment = callback.getFragment();
            if (fragment.isAdded()) {
                AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.verifiez_connexion_internet),
                        Toast.LENGTH_LONG);

                ForgotPasswordFragment.showProgress(fragment, false);
            }
        }
    }

    /**
     * Supplies the fragment and the email when the result is delivered, not when the task is
     * created.
     */
    public interface ForgotPasswordCallback {
        ForgotPasswordFragment getFragment();
        String getEmail();
    }
}
