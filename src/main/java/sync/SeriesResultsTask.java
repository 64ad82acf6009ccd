/*
 * Fetches the user's latest per-series quiz results on a background thread and reports them on the
 * main thread. doInBackground posts the user id with the session JWT and parses the JSON array
 * into SeriesResult values. onPostExecute then calls exactly one ResultsCallback method: onResults
 * for a success status, onHttpError with the code for any other status, and onNetworkError when
 * the request itself failed.
 */
package sync;

import android.content.Context;
import android.os.AsyncTask;

import com.ixtedor.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.account.UserSession;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SeriesResultsTask extends AsyncTask<Void, Void, SeriesResultsTask.FetchResult> {

    public final SeriesResultsTask.ResultsCallback callback;
    public final String token;
    public final long userId;
    public final String url;

    public SeriesResultsTask(
            Context context,
            UserSession session,
            SeriesResultsTask.ResultsCallback callback
    ) {
        // Token, user id and URL are read once here, so later reassignment of the session fields
        // does not affect a running task.
        this.token = session.jwt;
        this.userId = session.profile.id;
        this.url = context.getString(R.string.end_point_base_url) + context.getString(R.string.end_point_get_series_result);
        this.callback = callback;
    }

    @Override
    public SeriesResultsTask.FetchResult doInBackground(Void... voids) {
        FetchResult result = null;

        OkHttpClient client = new OkHttpClient();

        MultipartBody.Builder urlBuilder = new MultipartBody.Builder();
        urlBuilder.setType(MultipartBody.FORM);
        urlBuilder.addFormDataPart("userId", String.valueOf(userId));
        MultipartBody urlParams = urlBuilder.build();

        Request.Builder requestBuilder = androidx.activity.result.TypeHelpers.requestWithHeader(
                "X-API-Key",
                "YOUR_API_KEY"
        );
        requestBuilder.addHeader(
                "Authorization",
                "Bearer " + token
        );
        Request request = androidx.activity.result.AppHelpers.post(requestBuilder, url, urlParams);

        // try-with-resources closes the response before onPostExecute runs; only its status and
        // code are read there.
        try (Response response = client.newCall(request).execute()) {
            ArrayList<SeriesResultsTask.SeriesResult> results = new ArrayList<>();

            // JSON errors are caught inside, so a result is still returned with the entries parsed
            // so far. An error reply whose body is not a JSON array gives an empty list, and a
            // success reply with a bad body reaches onResults with a partial or empty list.
            try {
                String body = response.body().string();

                JSONArray array = new JSONArray(body);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);

                    // All three keys are required; a missing or non-integer value throws and ends
                    // parsing at this element.
                    int seriesId = obj.getInt("series_fk");
                    int faultsLastResult = obj.getInt("last_nb_fautes_result");
                    int percentLastResult = obj.getInt("last_percent_result");
                    results.add(
                            new SeriesResultsTask.SeriesResult(
                                    seriesId,
                                    faultsLastResult,
                                    percentLastResult
                            )
                    );
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            result = new SeriesResultsTask.FetchResult(response, results);
        } catch (IOException e) {
            // Only a transport failure, such as no connection, returns null and so leads to
            // onNetworkError.
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    @Override
    public void onPostExecute(SeriesResultsTask.FetchResult result) {
        if (result != null) {
            if (result.response.isSuccessful()) {
                callback.onResults(result.results);
            } else {
                callback.onHttpError(result.response.code());
            }
        } else {
            callback.onNetworkError();
        }
    }

    public interface ResultsCallback {
        void onResults(List<SeriesResultsTask.SeriesResult> results);

        void onHttpError(int code);

        void onNetworkError();
    }

    /**
     * A non-static inner class, so each instance needs an enclosing task, and doInBackground
     * supplies it; the fields copy the server values unchanged.
     */
    public class SeriesResult {
        public final int seriesId;
        public final int faultsLastResult;
        public final int percentLastResult;

        public SeriesResult(int seriesId, int faultsLastResult, int percentLastResult) {
            this.seriesId = seriesId;
            this.faultsLastResult = faultsLastResult;
            this.percentLastResult = percentLastResult;
        }
    }

    /**
     * Keeps the response for its status code next to the parsed list, so onPostExecute can choose
     * the callback method.
     */
    public class FetchResult {
        public final Response response;
        public final List<SeriesResultsTask.SeriesResult> results;

        public FetchResult(Response response, List<SeriesResultsTask.SeriesResult> results) {
            this.response = response;
            this.results = results;
        }
    }
}
