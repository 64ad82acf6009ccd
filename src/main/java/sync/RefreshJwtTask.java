/*
 * Trades a refresh token for a new JWT on a background thread and reports the outcome on the main
 * thread. doInBackground posts the refresh token, stores the returned jwt through
 * UserSession.login on success, and returns the response or null. onPostExecute maps that result
 * to exactly one RefreshCallback method.
 */
package sync;

import android.content.Context;
import android.os.AsyncTask;

import com.ixtedor.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.UserSession;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RefreshJwtTask extends AsyncTask<Void, Void, Response> {

    public final RefreshJwtTask.RefreshCallback callback;
    public final String refreshToken;
    public final String url;
    /**
     * Held weakly so a pending task does not keep the context alive; get() returns null once the
     * context has been garbage-collected.
     */
    public final WeakReference<Context> contextRef;

    public RefreshJwtTask(
            Context context,
            String refreshToken,
            RefreshJwtTask.RefreshCallback callback
    ) {
        this.contextRef = new WeakReference<>(context);
        // The URL is built here, while the context is still held strongly, so the background
        // thread needs no resources.
        this.url = context.getString(R.string.end_point_base_url) + context.getString(R.string.end_point_refresh_jwt);
        this.refreshToken = refreshToken;
        this.callback = callback;
    }

    @Override
    public Response doInBackground(Void... voids) {
        Response response = null;

        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder urlBuilder = new MultipartBody.Builder();
        urlBuilder.setType(MultipartBody.FORM);
        urlBuilder.addFormDataPart("refresh_token", refreshToken);
        MultipartBody urlParams = urlBuilder.build();

        Request.Builder requestBuilder = androidx.activity.result.TypeHelpers.requestWithHeader("X-API-Key", "YOUR_API_KEY");
        Request request = androidx.activity.result.AppHelpers.post(requestBuilder, url, urlParams);

        // try-with-resources closes the response before it is returned; onPostExecute reads only
        // its status code, which stays available after closing.
        try (Response finalResponse = client.newCall(request).execute()) {
            response = finalResponse;
            // Only a successful status is parsed. An error status leaves response non-null, so it
            // is reported through onHttpError with its code.
            if (finalResponse.isSuccessful()) {
                try {
                    String body = finalResponse.body().string();
                    JSONObject jsonParam = new JSONObject(body);
                    UserSession.login(
                            contextRef.get(),
                            refreshToken,
                            jsonParam.getString("jwt")
                    );
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    // No new jwt: reported like an unreachable server.
                    response = null;
                }
            }
        } catch (IOException e) {
            // A transport failure, such as no connectivity or a timeout, also returns null and
            // ends in onNetworkError.
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    @Override
    public void onPostExecute(Response response) {
        // With a null callback the refresh and login still happen, but nothing is reported.
        if (callback == null) {
            return;
        }

        if (response != null) {
            if (response.isSuccessful()) {
                callback.onRefreshed();
            } else {
                callback.onHttpError(response.code());
            }
        } else {
            callback.onNetworkError();
        }
    }

    public interface RefreshCallback {
        void onRefreshed();

        void onHttpError(int code);

        void onNetworkError();
    }
}
