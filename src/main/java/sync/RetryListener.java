/*
 * Dialog listener for the "reessayer" button that starts the course progression load again, with
 * the same activity, session, article list and callback that were captured when the dialog was
 * built.
 */
package sync;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

import app.account.UserSession;
import app.article.Article;

/**
 * Bound to "reessayer" in the course-progression error dialogs (kind 0 HTTP error, 1 network
 * error). It reloads the progression of the same articles.
 */
public class RetryListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final UserSession session;
    public final List<Article> articles;
    public final ProgressLoader.ProgressCallback callback;
    public final int kind;

    public RetryListener(Activity activity, UserSession session, List<Article> articles, ProgressLoader.ProgressCallback callback, int kind) {
        this.activity = activity;
        this.session = session;
        this.articles = articles;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The reload runs the full flow again, so success completes the same callback
        // (ArticleRulesTest sees the count reach 3), while a new failure shows another error
        // dialog.
        ProgressLoader.loadCourseProgression(activity, session, articles, callback);
    }
}
