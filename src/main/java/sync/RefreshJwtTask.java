package sync;

import android.content.Context;
import android.os.AsyncTask;

import com.ixtedor.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.UserSession;
import s7.a0_2;
import s7.v_2;
import s7.w_2;
import s7.y_2;

/**
 * Trades the refresh token for a new jwt. UserSession.login runs on the background thread before
 * the callback fires.
 */
public class RefreshJwtTask extends AsyncTask<Void, Void, a0_2> {

    public final RefreshJwtTask.RefreshCallback callback;
    public final String refreshToken;
    public final String url;
    public final WeakReference<Context> contextRef;

    public RefreshJwtTask(
            Context context,
            String refreshToken,
            RefreshJwtTask.RefreshCallback callback
    ) {
        // A weak reference, so the task does not keep the context alive. If the context is
        // collected, login receives null.
        this.contextRef = new WeakReference<>(context);
        this.url = context.getString(R.string.end_point_base_url) + context.getString(R.string.end_point_refresh_jwt);
        this.refreshToken = refreshToken;
        this.callback = callback;
    }

    @Override
    public a0_2 doInBackground(Void... voids) {
        a0_2 response = null;

        w_2 client = new w_2();
        v_2.a_2 urlBuilder = new v_2.a_2();
        urlBuilder.c(v_2.u);
        urlBuilder.a("refresh_token", refreshToken);
        v_2 urlParams = urlBuilder.b();

        // No Authorization header is added; the request carries only refresh_token and the API
        // key.
        y_2.a_2 requestBuilder = androidx.activity.result.e_2.w("X-API-Key", "YOUR_API_KEY");
        y_2 request = androidx.activity.result.a_2.x(requestBuilder, url, urlParams);

        try (a0_2 finalResponse = ((w7.d) client.a(request)).f()) {
            response = finalResponse;
            // The body is parsed only when g() is true.
            if (finalResponse.g()) {
                try {
                    String body = finalResponse.v.k();
                    JSONObject jsonParam = new JSONObject(body);
                    UserSession.login(
                            contextRef.get(),
                            refreshToken,
                            jsonParam.getString("jwt")
                    );
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    @Override
    public void onPostExecute(a0_2 response) {
        // A null callback is allowed, and the result is then dropped.
        if (callback == null) {
            return;
        }

        if (response != null) {
            if (response.g()) {
                callback.onRefreshed();
            } else {
                callback.onHttpError(response.s);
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
