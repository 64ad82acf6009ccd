/*
 * Loads a user's learning progress from the server and keeps it in step with local stats.
 * loadCourseProgression sends an asynchronous POST and leaves the reply to ArticleListHandler.
 * fetchSeriesResults runs SeriesResultsTask, stores the returned per-series results locally,
 * uploads local results the server lacks through ProgressSaveTask, and then calls the caller's
 * ProgressCallback. When it fails, it shows a non-cancelable dialog whose buttons either restart
 * fetchSeriesResults or end the sync through onComplete. SyncRetryContext carries the activity,
 * session and callback between the task, the dialogs and their listeners.
 */
package sync;

import android.app.Activity;

import com.ixtedor.R;
import com.ixtedor.quiz.QuizSeries;
import com.ixtedor.quiz.QuizSeriesRepository;

import java.util.ArrayList;
import java.util.List;

import app.account.UserSession;
import app.article.Article;
import app.support.PreferenceStore;
import androidx.appcompat.app.AlertDialog;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ProgressLoader {

    /**
     * Returns without waiting. ArticleListHandler posts the outcome to the main looper wrapped in
     * a UiTask, with a context carrying the activity, session, articles and callback.
     */
    public static void loadCourseProgression(
            Activity activity,
            UserSession session,
            List<Article> articles,
            ProgressLoader.ProgressCallback callback
    ) {
        // articles is not a constructor argument, so it is set right after construction and before
        // the handler can read the context.
        SyncRetryContext state = new SyncRetryContext(activity, session, callback);
        state.articles = articles;

        String token = session.jwt;
        long userId = session.profile.id;
        // The endpoint is the base URL resource followed by the course-progression path resource.
        String url = activity.getString(R.string.end_point_base_url) + activity.getString(R.string.end_point_get_course_progression);

        OkHttpClient client = new OkHttpClient();

        // The user id goes in a multipart form body; the session JWT goes in the Authorization
        // header as a Bearer token.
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
        requestBuilder.url(url);
        requestBuilder.post(urlParams);
        Request request = requestBuilder.build();

        okhttp3.Call call = client.newCall(request);
        ArticleListHandler handler = new ArticleListHandler(state);
        // enqueue returns at once; OkHttp calls ArticleListHandler on its own thread when the call
        // completes or fails.
        call.enqueue(handler);
    }

    public static void fetchSeriesResults(
            Activity activity,
            UserSession session,
            ProgressLoader.ProgressCallback callback
    ) {
        // Each attempt gets a new context; the retry listeners call this method again, which
        // builds another one from the same activity, session and callback.
        final SyncRetryContext context = new SyncRetryContext(activity, session, callback);
        new SeriesResultsTask(
                activity,
                session,
                new SeriesResultsTask.ResultsCallback() {
                    @Override
                    public void onResults(List<SeriesResultsTask.SeriesResult> series) {
                        // Server results are stored first, replacing the local stats of each
                        // series in the reply.
                        for (SeriesResultsTask.SeriesResult serie : series) {
                            PreferenceStore.saveStats(
                                    activity,
                                    serie.seriesId,
                                    serie.faultsLastResult,
                                    serie.percentLastResult
                            );
                        }

                        ArrayList<ProgressSaveTask.ProgressEntry> entries = new ArrayList<>();

                        // Next, each series known locally that has stored stats but is missing
                        // from the reply becomes an entry to upload. Example: with local stats for
                        // series 1, 2 and 3 and a reply covering 1 and 3, only series 2 is
                        // uploaded. The reply is scanned linearly for each series.
                        for(int i = 0; i < QuizSeriesRepository.INSTANCE.getCount(); i++) {
                            QuizSeries quiz = QuizSeriesRepository.INSTANCE.getSeries(i);

                            PreferenceStore.Stats stats = PreferenceStore.getStats(
                                    activity,
                                    quiz.serieNumber
                            );

                            if(stats != null) {
                                boolean inList = false;

                                for (SeriesResultsTask.SeriesResult serie : series) {
                                    if(serie.seriesId == quiz.serieNumber) {
                                        inList = true;
                                        break;
                                    }
                                }

                                if(!inList) {
                                    entries.add(
                                            new ProgressSaveTask.ProgressEntry(
                                                    quiz.serieNumber,
                                                    stats.successRate,
                                                    stats.failures
                                            )
                                    );
                                }
                            }
                        }

                        // The upload starts only when there is something to send, and onComplete
                        // is called right after it starts, without waiting for its result.
                        if(!entries.isEmpty()) {
                            new ProgressSaveTask(
                                    activity,
                                    session,
                                    entries
                            ).execute();
                        }

                        context.callback.onComplete();
                    }

                    @Override
                    public void onHttpError(int code) {
                        // A finishing activity gets no dialog, and onComplete is not called on
                        // this path.
                        if (!activity.isFinishing()) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                            builder.setTitle("Impossible de mettre à jour votre progression");

                            String message = androidx.activity.result.AppHelpers.codedErrorMessage(
                                    19,
                                    activity,
                                    code
                            );
                            builder.setMessage(message);

                            // Retry restarts the whole fetch, while the negative button ends the
                            // sync. setCancelable(false) stops back presses and outside touches
                            // from closing the dialog, so the callback is reached only through a
                            // button.
                            builder.setPositiveButton(R.string.reessayer, new RetryProgressListener(context));

                            builder.setNegativeButton(R.string.ignorer, new CancelProgressListener(context));

                            builder.setCancelable(false);

                            builder.show();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // Handled like the HTTP-error path, but with a connection message and the
                        // dialog-specific listener classes.
                        if (!activity.isFinishing()) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                            builder.setTitle(R.string.impossible_update_progression_title);

                            builder.setMessage(R.string.verifiez_connexion_internet);

                            builder.setPositiveButton(R.string.reessayer, new RetryProgressDialogListener(context));

                            builder.setNegativeButton(R.string.ignorer, new IgnoreProgressListener(context));

                            builder.setCancelable(false);

                            builder.show();
                        }
                    }
                }
        ).execute();
    }

    public interface ProgressCallback {
        void onComplete();
    }

    /**
     * Shared state for one sync attempt. activity, session and callback are fixed at construction;
     * articles is set only by loadCourseProgression and stays null in fetchSeriesResults.
     */
    public static class SyncRetryContext {
        public final Activity activity;
        public final UserSession session;
        public final ProgressCallback callback;
        public List<Article> articles;

        SyncRetryContext(
                Activity activity,
                UserSession session,
                ProgressCallback callback
        ) {
            this.activity = activity;
            this.session = session;
            this.callback = callback;
        }
    }
}
