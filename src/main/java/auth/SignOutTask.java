/*
 * Posts a refresh token to the sign-out endpoint on a background thread. It overrides no
 * onPostExecute, so the returned Response, or null when the call throws, is not handed to any
 * callback here. The reply is closed unread, and its outcome does not change anything on the
 * device in this code.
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

public class SignOutTask extends AsyncTask<Void, Void, Response> {

    public final String url;

    public final String refreshToken;

    public SignOutTask(Context context, String refreshToken) {
        this.url = context.getString(R.string.end_point_base_url) + context.getString(R.string.end_point_signout);
        this.refreshToken = refreshToken;
    }

    @Override
    public Response doInBackground(Void... voids) {
        Response response = null;

        OkHttpClient okHttp = new OkHttpClient();
        MultipartBody.Builder formBuilder = new MultipartBody.Builder();
        formBuilder.setType(MultipartBody.FORM);

        // The field name here is refresh_token, unlike the refreshToken key read from the sign-in
        // JSON.
        formBuilder.addFormDataPart("refresh_token", refreshToken);

        MultipartBody formBody = formBuilder.build();

        Request request = AppHelpers.post(TypeHelpers.requestWithHeader("X-API-Key",
                "YOUR_API_KEY"), url, formBody);

        try {
            response = okHttp.newCall(request).execute();
            // The response is closed straight away because its body is never read.
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }
}
