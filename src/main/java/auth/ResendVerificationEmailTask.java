/*
 * Asks the server to resend a verification email for one address and reports the result to a
 * ResendVerificationCallback on the main thread. The request is a multipart form with a single
 * email field, posted to a URL built in the constructor. The returned Response, or null when the
 * call throws, selects exactly one of onSuccess, onError with the HTTP status, or onNetworkError.
 */
package auth;

import android.content.Context;
import android.os.AsyncTask;

import com.ixtedor.R;

import java.io.IOException;

import androidx.activity.result.TypeHelpers;
import androidx.activity.result.AppHelpers;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ResendVerificationEmailTask extends AsyncTask<Void, Void, Response> {
    public final String url;

    public final String email;
    public final ResendVerificationCallback callback;

    public ResendVerificationEmailTask(Context context, String email,
                                       ResendVerificationCallback callback) {
        this.url = context.getString(R.string.end_point_base_url) +
                context.getString(R.string.end_point_resend_verification_email);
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
            response = okHttp.newCall(request).execute();
            // The response is closed at once because only its status is read later, and the status
            // stays available after closing.
            response.close();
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
                // isSuccessful() is true only for 200–299, so statuses such as 404 or 500 arrive
                // here.
                callback.onError(response.code());
            }
        } else {
            callback.onNetworkError();
        }
    }

    public interface ResendVerificationCallback {
        void onSuccess();
        void onError(int errorCode);
        void onNetworkError();
    }
}
