/*
 * Signs a user in with email and password off the main thread and stores the returned tokens in
 * UserSession before reporting to a SignInCallback. doInBackground posts both fields as a
 * multipart form. On a successful status it parses the body as JSON and passes refreshToken and
 * jwt to UserSession.login. A failed call, or a body that can't be read or parsed, yields null,
 * which onPostExecute reports as onNetworkError. Otherwise the callback receives success or the
 * HTTP status.
 */
package auth;

import android.content.Context;
import android.os.AsyncTask;

import com.ixtedor.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.UserSession;

import androidx.activity.result.TypeHelpers;
import androidx.activity.result.AppHelpers;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SignInTask extends AsyncTask<Void, Integer, Response> {

    public final String url;

    /**
     * A weak reference does not keep the Context from being collected, so get() can return null by
     * the time login runs.
     */
    public final WeakReference<Context> contextRef;
    public final String email;
    public final String password;
    public final SignInCallback callback;

    public SignInTask(Context context, String email, String password, SignInCallback callback) {
        this.contextRef = new WeakReference<>(context);

        this.url = context.getString(R.string.end_point_base_url) + context.getString(R.string.end_point_signin);
        this.email = email;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public Response doInBackground(Void... voids) {
        Response response = null;

        OkHttpClient okHttp = new OkHttpClient();
        MultipartBody.Builder formBuilder = new MultipartBody.Builder();
        formBuilder.setType(MultipartBody.FORM);

        formBuilder.addFormDataPart("email", email);
        formBuilder.addFormDataPart("password", password);

        MultipartBody formBody = formBuilder.build();

        Request request = AppHelpers.post(TypeHelpers.requestWithHeader("X-API-Key",
                "YOUR_API_KEY"), url, formBody);

        try {
            response = okHttp.newCall(request).execute();

            // try-with-resources closes the response on every path once the body has been read.
            // The status stays readable afterwards in onPostExecute.
            try (Response closedResponse = response) {
                // Récupération des tokens
                if (response.isSuccessful()) {
                    try {
                        // The body must be a JSON object with string fields refreshToken and jwt;
                        // if either is missing, a JSONException is thrown.
                        JSONObject json = new JSONObject(response.body().string());
                        UserSession.login(contextRef.get(), json.getString("refreshToken"),
                                json.getString("jwt"));
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        // No session without the tokens: reported like an unreachable server.
                        response = null;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    @Override
    public void onPostExecute(Response response) {
        if (response != null) {
            if (response.isSuccessful()) {
                callback.onSuccess();
            } else {
                // Only real non-2xx replies reach this call, because a 2xx reply whose tokens
                // could not be read has already become null.
                callback.onError(response.code());
            }
        } else {
            callback.onNetworkError();
        }
    }

    public interface SignInCallback {
        void onSuccess();
        void onError(int errorCode);
        void onNetworkError();
    }
}
