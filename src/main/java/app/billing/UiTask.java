/*
 * Runs one of several small callbacks chosen by kind, mostly posted to the UI thread. Each kind
 * casts payload and target to its own pair of types, so the constructor arguments must match the
 * kind. Kind 0 delivers SkuDetails to a listener, 1 applies server article progress or offers a
 * retry dialog, and 2 reports an account settings update. Kind 3 finishes a scheduled job, 4 adds
 * a provider to a lazy set, and every other value hands an event to a map entry's handler.
 */
package app.billing;

import android.app.Activity;
import android.app.job.JobParameters;
import android.app.job.JobService;

import androidx.appcompat.app.AlertDialog;

import com.ixtedor.R;
import com.ixtedor.settings.SettingsAccountActivity;
import com.ixtedor.settings.SettingsAccountActivity.ActivityHolderCallback;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import app.account.UserSession;
import app.article.Article;
import app.support.AppUtils;

import okhttp3.Response;

import sync.ArticleListResponse;
import sync.ArticleProgress;
import sync.IgnoreListener;
import sync.ProgressLoader;
import sync.RetryListener;
import sync.SettingsCallback;

import java.util.List;
import java.util.Map;

public final class UiTask implements Runnable {
    /**
     * Selects the branch in run; a kind that does not match the payload and target types fails
     * with ClassCastException.
     */
    public final int kind;
    public final Object payload;
    public final Object target;

    public UiTask(Object payload, Object target, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                List skuDetails = (List) payload;
                BillingHelper.SkuDetailsListener callback = (BillingHelper.SkuDetailsListener) target;
                // Null and empty lists both count as failure; a null callback is skipped on either
                // path.
                if (skuDetails == null || skuDetails.isEmpty()) {
                    if (callback != null) callback.onError();
                } else if (callback != null) {
                    callback.onSuccess(skuDetails);
                }
                break;

            case 1:
                ArticleListResponse response = (ArticleListResponse) payload;
                ProgressLoader.SyncRetryContext context = (ProgressLoader.SyncRetryContext) target;
                // A null response gets a retry dialog with the connection message; RetryListener
                // and IgnoreListener get mode 1 here and mode 0 on the HTTP error path below.
                if (response == null) {
                    // No dialog appears on a finishing activity, and then nothing in this branch
                    // calls the callback.
                    if (!context.activity.isFinishing()) {
                        androidx.appcompat.app.AlertDialog.Builder builder =
                                new androidx.appcompat.app.AlertDialog.Builder(context.activity);
                        builder.setTitle(R.string.impossible_update_progression_title);
                        builder.setMessage(R.string.verifiez_connexion_internet);
                        Activity retryActivity = context.activity;
                        UserSession session = context.session;
                        List articles = context.articles;
                        ProgressLoader.ProgressCallback progressCallback = context.callback;
                        builder.setPositiveButton(R.string.reessayer,
                                new RetryListener(retryActivity, session, articles, progressCallback, 1));
                        progressCallback = context.callback;
                        builder.setNegativeButton(R.string.ignorer, new IgnoreListener(progressCallback, 1));
                        // Not cancelable, so the dialog closes only through retry or ignore.
                        builder.setCancelable(false);
                        builder.show();
                    }
                } else
                    if (response.response.isSuccessful()) {
                    List<ArticleProgress> progressList = response.articles;
                    // Copy the progress received from the server onto the matching local articles
                    for (ArticleProgress progress : progressList) {
                        // Matching is by article id, and the inner break stops at the first
                        // article with that id; articles with a null id never match, and progress
                        // for ids missing locally is dropped. E.g. progress for article 7 with
                        // read true and faultCount 2 sets that article's done to true and
                        // qcmErrors to 2.
                        for (Article article : (List<Article>) context.articles) {
                            Integer id = article.id;
                            if (id != null && progress.articleId == id.intValue()) {
                                article.done = Boolean.valueOf(progress.read);
                                article.qcmErrors = progress.faultCount;
                                break;
                            }
                        }
                    }
                    // Runs only after a successful response, once every match has been applied.
                    context.callback.onComplete();
                } else {
                    // The HTTP status goes into codedErrorMessage with step 20, so e.g. a 500
                    // shapes the dialog text.
                    int statusCode = response.response.code();
                    if (!context.activity.isFinishing()) {
                        androidx.appcompat.app.AlertDialog.Builder builder =
                                new androidx.appcompat.app.AlertDialog.Builder(context.activity);
                        builder.setTitle("Impossible de mettre à jour votre progression");
                        String message = androidx.activity.result.AppHelpers.codedErrorMessage(20, context.activity, statusCode);
                        builder.setMessage(message);
                        Activity retryActivity = context.activity;
                        UserSession session = context.session;
                        List articles = context.articles;
                        ProgressLoader.ProgressCallback progressCallback = context.callback;
                        builder.setPositiveButton(R.string.reessayer,
                                new RetryListener(retryActivity, session, articles, progressCallback, 0));
                        progressCallback = context.callback;
                        builder.setNegativeButton(R.string.ignorer, new IgnoreListener(progressCallback, 0));
                        builder.setCancelable(false);
                        builder.show();
                    }
                }
                break;

            case 2:
                Response apiResponse = (Response) payload;
                SettingsCallback settingsCallback = (SettingsCallback) target;
                if (apiResponse == null) {
                    // target is cast to ActivityHolderCallback on every path, so only that
                    // SettingsCallback type works here, and the progress indicator is hidden first
                    // in each case.
                    ActivityHolderCallback holder = (ActivityHolderCallback) settingsCallback;
                    SettingsAccountActivity.setProgressVisible(holder.activity, false);
                    Activity activity = holder.activity;
                    AppUtils.showToast(activity, activity.getString(R.string.verifiez_connexion_internet), 1);
                } else if (apiResponse.isSuccessful()) {
                    ActivityHolderCallback holder = (ActivityHolderCallback) settingsCallback;
                    SettingsAccountActivity.setProgressVisible(holder.activity, false);
                    Activity activity = holder.activity;
                    String updateSuccessMsg = activity.getString(R.string.informations_mises_a_jour);
                    AppUtils.showToast(activity, updateSuccessMsg, 1);
                    // Only success closes the settings screen; both failure paths leave it open.
                    holder.activity.finish();
                } else {
                    int code = apiResponse.code();

                    ActivityHolderCallback holder = (ActivityHolderCallback) settingsCallback;
                    SettingsAccountActivity.setProgressVisible(holder.activity, false);
                    Activity activity = holder.activity;
                    String title;
                    String message;
                    // 401 gets the fixed incorrect-password text; any other status, e.g. 500, gets
                    // codedErrorMessage with step 17 and a fixed title.
                    if (code == 401) {
                        title = activity.getString(R.string.erreur_survenue);
                        message = holder.activity.getString(R.string.mot_de_passe_incorrect);
                    } else {
                        message = androidx.activity.result.AppHelpers.codedErrorMessage(17, activity, code);
                        title = "Une erreur est survenue";
                    }
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(activity);

                    builder.setTitle(title);
                    builder.setMessage(message);

                    // Dismiss-only button with no listener.
                    builder.setNegativeButton(R.string.j_ai_compris, null);
                    builder.show();
                }
                break;
            case 3:
                JobService service = (JobInfoSchedulerService) payload;
                JobParameters params = (JobParameters) target;

                // false tells the scheduler the job does not need to be rescheduled.
                service.jobFinished(params, false);
                break;

            case 4:
                g6.LazySet lazySet = (g6.LazySet) payload;
                inject.Provider provider = (inject.Provider) target;

                // Locking on the set keeps the check and the add together: before actualSet exists
                // the provider is queued, afterwards provider.get() is added directly, so each
                // provider is handled exactly one way.
                synchronized (lazySet) {
                    if (lazySet.actualSet == null) {
                        lazySet.providers.add(provider);
                    } else {
                        lazySet.actualSet.add(provider.get());
                    }
                }
                break;

            default:
                // Covers every kind other than 0 to 4: the entry's key is cast to m6.EventHandler
                // and given the event.
                Map.Entry entry = (Map.Entry) payload;
                m6.Event event = (m6.Event) target;
                ((m6.EventHandler) entry.getKey()).handle(event);
                break;
        }

    }
}
