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
import s7.v_2;
import s7.w_2;
import s7.y_2;

public class ProgressLoader {

    /**
     * Returns without waiting. ArticleListHandler posts the outcome to the main looper wrapped in
     * a UiTask. articles and callback are not passed on.
     */
    public static void loadCourseProgression(
            Activity activity,
            UserSession session,
            List<Article> articles,
            ProgressLoader.ProgressCallback callback
    ) {
        SyncState state = new SyncState() {};

        String token = session.jwt;
        long userId = session.profile.id;
        String url = activity.getString(R.string.end_point_base_url) + activity.getString(R.string.end_point_get_course_progression);

        w_2 client = new w_2();

        v_2.a_2 urlBuilder = new v_2.a_2();
        urlBuilder.c(v_2.u);
        urlBuilder.a("userId", String.valueOf(userId));
        v_2 urlParams = urlBuilder.b();

        y_2.a_2 requestBuilder = androidx.activity.result.e_2.w(
                "X-API-Key",
                "YOUR_API_KEY"
        );
        requestBuilder.a(
                "Authorization",
                "Bearer " + token
        );
        requestBuilder.f(url);
        requestBuilder.e(urlParams);
        y_2 request = requestBuilder.b();

        // The request carries userId, the API key and the bearer token, like the series fetch.
        s7.d call = client.a(request);
        ArticleListHandler handler = new ArticleListHandler(state);
        ((w7.d) call).e(handler);
    }

    /**
     * Syncs series results both ways. Server values are saved locally, local-only results are
     * uploaded, then onComplete runs. On error, a dialog offers retry, which reruns this method,
     * or ignore, which calls onComplete.
     */
    public static void fetchSeriesResults(
            Activity activity,
            UserSession session,
            ProgressLoader.ProgressCallback callback
    ) {
        // Keeps the original arguments so a dialog button can restart this method unchanged.
        final SyncRetryContext context = new SyncRetryContext(activity, session, callback);
        new SeriesResultsTask(
                activity,
                session,
                new SeriesResultsTask.ResultsCallback() {
                    @Override
                    public void onResults(List<SeriesResultsTask.SeriesResult> series) {
                        // Server values overwrite the stored stats of each series they name.
                        for (SeriesResultsTask.SeriesResult serie : series) {
                            PreferenceStore.saveStats(
                                    activity,
                                    serie.seriesId,
                                    serie.faultsLastResult,
                                    serie.percentLastResult
                            );
                        }

                        ArrayList<ProgressSaveTask.ProgressEntry> entries = new ArrayList<>();

                        // Queues every series that has local stats but is absent from the server
                        // list. For example, server ids 1 and 2 with local stats for 1, 2 and 5
                        // upload only series 5.
                        for(int i = 0; i < QuizSeriesRepository.INSTANCE.getCount(); i++) {
                            QuizSeries quiz = QuizSeriesRepository.INSTANCE.getSeries(i);

                            PreferenceStore.Stats stats = PreferenceStore.getStats(
                                    activity,
                                    quiz.serieNumber
                            );

                            // Null stats means no local result for that series, so there is
                            // nothing to upload.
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

                        // The upload starts only when something is queued. It is not awaited, so
                        // onComplete runs right after execute.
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
                        // When the activity is finishing no dialog is shown, and
                        // callback.onComplete never runs for this attempt.
                        if (!activity.isFinishing()) {
                            final androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(activity);

                            builder.a.d = "Impossible de mettre à jour votre progression";

                            String message = androidx.activity.result.a_2.e(
                                    19,
                                    activity,
                                    code
                            );
                            builder.a.f = message;

                            builder.f(R.string.reessayer, new RetryProgressListener(context));

                            builder.e(R.string.ignorer, new CancelProgressListener(context));

                            builder.a.m = false;

                            builder.i();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // Same finishing check as onHttpError; the dialog text and listeners
                        // differ.
                        if (!activity.isFinishing()) {
                            final androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(activity);

                            builder.h(R.string.impossible_update_progression_title);

                            builder.b(R.string.verifiez_connexion_internet);

                            builder.f(R.string.reessayer, new RetryProgressDialogListener(context));

                            builder.e(R.string.ignorer, new IgnoreProgressListener(context));

                            builder.a.m = false;

                            builder.i();
                        }
                    }
                }
        ).execute();
    }

    public interface ProgressCallback {
        void onComplete();
    }

    /**
     * Holds the arguments that the retry and ignore listeners need.
     */
    public static class SyncRetryContext {
        final Activity activity;
        final UserSession session;
        final ProgressCallback callback;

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
