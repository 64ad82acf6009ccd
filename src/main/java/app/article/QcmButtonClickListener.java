/*
 * Handles taps on the quiz button of a course page. Users who are not premium are sent to the QCM
 * benefits page. Premium users get the quiz url loaded into the WebView and the article marked
 * with MarkArticleTask, unless a load is already in progress.
 */
package app.article;

import android.content.Context;
import android.view.View;

import app.account.UserSession;
import com.ixtedor.intersitial.PremiumBenefitsActivity;
import premium.PremiumPage;
import sync.MarkArticleTask;

public final class QcmButtonClickListener implements View.OnClickListener {

    public final WebArticleFragment fragment;
    /**
     * Taken from article.id when WebArticleFragment builds this listener.
     */
    public final int articleId;

    public QcmButtonClickListener(final WebArticleFragment fragment, final int articleId) {
        this.fragment = fragment;
        this.articleId = articleId;
    }

    @Override public final void onClick(View click) {
        Context context = fragment.getContext();
        // Ignores taps that arrive after the fragment has left its activity.
        if(!fragment.isAdded() || context == null) return;
        if(!fragment.isPremium) {
          PremiumBenefitsActivity.launch(context, PremiumPage.QCM);
          return;
        }
        // A visible progress bar means a load is in flight, so repeated taps do nothing.
        if(fragment.progressBar.getVisibility() != View.VISIBLE) {
            fragment.webView.loadUrl(fragment.article.qcm);
            fragment.showLoading();
            UserSession session = UserSession.getCurrent();
            // Without a session, the quiz still loads but the article is not marked.
            if (session!=null) {
                MarkArticleTask task = new MarkArticleTask(
                        context, session, articleId, true, null);
                task.execute();
            }
        }
    }
}
