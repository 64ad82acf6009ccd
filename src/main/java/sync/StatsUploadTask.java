/*
 * POSTs one serie's result as a multipart form from a background thread. The constructor captures
 * token, user id and URL once; doInBackground passes them to post, which builds the form, and send
 * adds the API-key and bearer headers, runs the call and reduces the answer to a boolean. post and
 * send are static, so ProgressSaveTask and MarkArticleTask share this request path.
 */
package sync;

import android.content.Context;
import android.os.AsyncTask;

import com.ixtedor.R;

import java.io.IOException;

import app.account.UserSession;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the result of one finished serie to the server, off the main thread. A result that does not
 * reach the server stays local; the next series-results sync sends it (ProgressSaveTask) only if the
 * server has no result for that serie yet, and otherwise replaces it with the server's.
 */
public class StatsUploadTask extends AsyncTask<Void, Void, Boolean> {

    public final String token;
    public final long userId;
    public final String url;
    public final int serie, faults, score;

    /**
     * The session values and the URL (base URL plus series-results path) are read on the calling
     * thread, before the background work starts.
     */
    public StatsUploadTask(Context context, UserSession session, int serie, int faults, int score, StatsUploadTask.Callback callback) {
        this.token = session.jwt;
        this.userId = session.profile.id;
        this.url = context.getString(R.string.end_point_base_url) + context.getString(R.string.end_point_save_series_result);
        this.serie = serie;
        this.faults = faults;
        this.score = score;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        return post(url, token, userId, serie, faults, score);
    }

    /**
     * POSTs one serie's last result; true when the server stored it.
     */
    public static boolean post(String url, String token, long userId, int serie, int faults, int percent) {
        // Form field names are what the server reads: userId, series_fk, nb_fautes and percent,
        // all sent as decimal strings.
        MultipartBody.Builder urlBuilder = new MultipartBody.Builder();
        urlBuilder.setType(MultipartBody.FORM);
        urlBuilder.addFormDataPart("userId", String.valueOf(userId));
        urlBuilder.addFormDataPart("series_fk", String.valueOf(serie));
        urlBuilder.addFormDataPart("nb_fautes", String.valueOf(faults));
        urlBuilder.addFormDataPart("percent", String.valueOf(percent));
        return send(url, token, urlBuilder.build());
    }

    /**
     * POSTs a form with the API key and the session's bearer token; true on a successful answer.
     */
    static boolean send(String url, String token, MultipartBody form) {
        // Starts from a builder carrying the X-API-Key header; the session JWT then goes as a
        // bearer token, which the server refuses with 401 when it is wrong.
        Request.Builder requestBuilder = androidx.activity.result.TypeHelpers.requestWithHeader("X-API-Key", "YOUR_API_KEY");
        requestBuilder.addHeader("Authorization", "Bearer " + token);
        Request request = androidx.activity.result.AppHelpers.post(requestBuilder, url, form);

        // A new OkHttpClient is made per call, and try-with-resources closes the response;
        // isSuccessful is true only for codes 200 to 299.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.isSuccessful();
        } catch (IOException e) {
            // A network failure is logged and reported as false, so callers never see the
            // exception.
            e.printStackTrace();
            return false;
        }
    }

    public interface Callback {
    }
}
