/*
 * Runnable that holds a target and a kind number and, when run, performs the step for that kind on
 * the target. The target must be the class that its kind casts to, or run() throws a
 * ClassCastException. Only kinds 2, 3 and 5 do anything; every other kind does nothing.
 */
package androidx.appcompat.widget;

import com.ixtedor.MainActivity;

/**
 * A delayed step posted by the app; kind tells which target it acts on.
 */
public final class PostedStep implements Runnable {
    public final Object target;
    public final int kind;

    public PostedStep(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // kind is final and set in the constructor, so an instance takes the same branch every
        // time it runs.
        switch (kind) {
            case 2:
                // No stored session: end the splash and open the main screen.
                MainActivity activity = (MainActivity) target;
                activity.ready = true;
                activity.openMainBottomNav();
                break;
            case 3: {
                // Page loaded: show it, and the QCM button of a course that has one, but not on its QCM page.
                app.article.WebArticleFragment page = ((app.article.ArticleWebViewClient) target).fragment;
                page.webView.setVisibility(android.view.View.VISIBLE);
                // The progress bar is hidden in the same step that shows the page, so after this
                // step the two are never visible together.
                page.progressBar.setVisibility(android.view.View.GONE);
                if (page.isQcmArticle() && page.article.hasQcm && !page.pageLoaded) page.qcmButton.setVisibility(android.view.View.VISIBLE);
                break;
            }
            case 5:
                // Purchases restored: refresh the settings screen.
                ((com.ixtedor.settings.SettingsActivity) target).refresh();
                break;
            default:
                break;
        }
    }
}
