package app.billing;

import android.app.Activity;
import android.app.job.JobParameters;
import android.app.job.JobService;

import androidx.appcompat.app.AlertController;

import com.ixtedor.R;
import com.ixtedor.settings.SettingsAccountActivity;
import com.ixtedor.settings.SettingsAccountActivity.ActivityHolderCallback;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import app.account.UserSession;
import app.article.Article;
import app.support.AppUtils;

import s7.a0_2;

import sync.ArticleListResponse;
import sync.ArticleProgress;
import sync.IgnoreListener;
import sync.ProgressLoader;
import sync.RetryListener;
import sync.SettingsCallback;

import java.util.List;
import java.util.Map;

public final class UiTask implements Runnable {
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
                if (skuDetails == null || skuDetails.isEmpty()) {
                    if (callback != null) callback.onError();
                } else if (callback != null) {
                    callback.onSuccess(skuDetails);
                }
                break;

            case 1:
                ArticleListResponse response = (ArticleListResponse) payload;
                ProgressLoader.SyncRetryContext context = (ProgressLoader.SyncRetryContext) target;
                if (response == null) {
                    if (!context.activity.isFinishing()) {
                        androidx.appcompat.app.b_2.a_2 builder =
                                new androidx.appcompat.app.b_2.a_2(context.activity);
                        builder.h(R.string.impossible_update_progression_title);
                        builder.b(R.string.verifiez_connexion_internet);
                        Activity retryActivity = context.activity;
                        UserSession session = context.session;
                        List articles = context.articles;
                        ProgressLoader.ProgressCallback progressCallback = context.callback;
                        builder.f(R.string.reessayer,
                                new RetryListener(retryActivity, session, articles, progressCallback, 1));
                        progressCallback = context.callback;
                        builder.e(R.string.ignorer, new IgnoreListener(progressCallback, 1));
                        builder.a.m = false;
                        builder.i();
                    }
                } else
                    if (response.response.g()) {
                    List<ArticleProgress> progressList = response.articles;
                    // Copy the progress received from the server onto the matching local articles
                    for (ArticleProgress progress : progressList) {
                        for (Article article : (List<Article>) context.articles) {
                            Integer id = article.id;
                            if (id != null && progress.articleId == id.intValue()) {
                                article.isRead = Boolean.valueOf(progress.isRead);
                                article.readAt = progress.readAt;
                                break;
                            }
                        }
                    }
                    context.callback.onComplete();
                } else {
                    int statusCode = response.response.s;
                    if (!context.activity.isFinishing()) {
                        androidx.appcompat.app.b_2.a_2 builder =
                                new androidx.appcompat.app.b_2.a_2(context.activity);
                        builder.a.d = "Impossible de mettre à jour votre progression";
                        String message = androidx.activity.result.a_2.e(20, context.activity, statusCode);
                        builder.a.f = message;
                        Activity retryActivity = context.activity;
                        UserSession session = context.session;
                        List articles = context.articles;
                        ProgressLoader.ProgressCallback progressCallback = context.callback;
                        builder.f(R.string.reessayer,
                                new RetryListener(retryActivity, session, articles, progressCallback, 0));
                        progressCallback = context.callback;
                        builder.e(R.string.ignorer, new IgnoreListener(progressCallback, 0));
                        builder.a.m = false;
                        builder.i();
                    }
                }
                break;

            case 2:
                a0_2 apiResponse = (a0_2) payload;
                SettingsCallback settingsCallback = (SettingsCallback) target;
                if (apiResponse == null) {
                    ActivityHolderCallback holder = (ActivityHolderCallback) settingsCallback;
                    SettingsAccountActivity.setProgressVisible(holder.activity, false);
                    Activity activity = holder.activity;
                    AppUtils.showToast(activity, activity.getString(R.string.verifiez_connexion_internet), 1);
                } else if (apiResponse.g()) {
                    ActivityHolderCallback holder = (ActivityHolderCallback) settingsCallback;
                    SettingsAccountActivity.setProgressVisible(holder.activity, false);
                    Activity activity = holder.activity;
                    String updateSuccessMsg = activity.getString(R.string.informations_mises_a_jour);
                    AppUtils.showToast(activity, updateSuccessMsg, 1);
                    holder.activity.finish();
                } else {
                    int code = apiResponse.s;

                    ActivityHolderCallback holder = (ActivityHolderCallback) settingsCallback;
                    SettingsAccountActivity.setProgressVisible(holder.activity, false);
                    Activity activity = holder.activity;
                    String title;
                    String message;
                    if (code == 401) {
                        title = activity.getString(R.string.erreur_survenue);
                        message = holder.activity.getString(R.string.mot_de_passe_incorrect);
                    } else {
                        message = androidx.activity.result.a_2.e(17, activity, code);
                        title = "Une erreur est survenue";
                    }
                    androidx.appcompat.app.b_2.a_2 builder =
                            new androidx.appcompat.app.b_2.a_2(activity);

                    AlertController.b_2 alertParams = builder.a;
                    alertParams.d = title;
                    alertParams.f = message;

                    builder.e(R.string.j_ai_compris, null);
                    builder.i();
                }
                break;
            case 3:
                JobService service = (JobInfoSchedulerService) payload;
                JobParameters params = (JobParameters) target;

                service.jobFinished(params, false);
                break;

            case 4:
                g6.q_2 pendingQueue = (g6.q_2) payload;
                o6.a_2 pendingValue = (o6.a_2) target;

                synchronized (pendingQueue) {
                    if (pendingQueue.b == null) {
                        pendingQueue.a.add(pendingValue);
                    } else {
                        pendingQueue.b.add(pendingValue.get());
                    }
                }
                break;

            default:
                Map.Entry entry = (Map.Entry) payload;
                m6.a_2 event = (m6.a_2) target;
                ((m6.b_2) entry.getKey()).a(event);
                break;
        }

    }
}
