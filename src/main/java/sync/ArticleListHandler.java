/*
 * Parses the course-progression reply of an OkHttp call into ArticleProgress entries and hands the
 * outcome to the main thread. OkHttp runs these callbacks on a background thread, so both paths
 * post a UiTask to the main looper along with the shared SyncRetryContext.
 */
package sync;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.billing.UiTask;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ArticleListHandler implements Callback {
    public final ProgressLoader.SyncRetryContext callback;

    public ArticleListHandler(ProgressLoader.SyncRetryContext callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        final ProgressLoader.SyncRetryContext callback = this.callback;
        // A transport failure posts a UiTask with no response, which is what sets it apart from a
        // completed call.
        new Handler(Looper.getMainLooper()).post(new UiTask(null, callback, 1));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ArrayList<ArticleProgress> progressList = new ArrayList<>();

        // A malformed body or a missing key stops the loop, but entries parsed before the error
        // are kept and still delivered, so an error reply arrives with a partial or empty list.
        try {
            String body = response.body().string();
            JSONArray array = new JSONArray(body);

            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);

                int articleId = obj.getInt("article_fk");
                // is_readed is read as an integer; any nonzero value counts as read.
                boolean isRead = obj.getInt("is_readed") != 0;
                Integer lastFaults = null;

                // A JSON null leaves the fault count null rather than zero.
                if (!obj.isNull("qcm_last_nb_fautes")) {
                    lastFaults = obj.getInt("qcm_last_nb_fautes");
                }

                progressList.add(new ArticleProgress(articleId, isRead, lastFaults));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArticleListResponse listResponse = new ArticleListResponse(response, progressList);
        final ProgressLoader.SyncRetryContext callback = this.callback;
        new Handler(Looper.getMainLooper()).post(new UiTask(listResponse, callback, 1));
    }
}
