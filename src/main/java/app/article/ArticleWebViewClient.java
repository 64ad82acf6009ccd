/*
 * Drives page loading and link handling for the WebView of a WebArticleFragment. Each load starts
 * on a blank page: once it finishes, a state script runs there and its JavascriptResultCallback
 * loads the article link. Any other finished page is hidden, and a PostedStep is posted 500 ms
 * later. Tapped links are never loaded directly. UrlRouter codes map them to app screens, to an
 * external open, or to an explicit in-view load.
 */
package app.article;

import android.os.Handler;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.PostedStep;

import app.support.AppUtils;
import com.ixtedor.MainBottomNavActivity;
import com.ixtedor.pdv_produits.PdvAcademyActivity;
import com.ixtedor.quiz.QuizChoiceFragment;
import links.UrlRouter;
import routing.UrlActionMapper;
import script.PageScripts;
import subscription.PremiumFragment;

public class ArticleWebViewClient extends WebViewClient {

    public final WebArticleFragment fragment;

    public ArticleWebViewClient(WebArticleFragment fragment) { this.fragment = fragment; }

    @Override public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        MainBottomNavActivity activity = (MainBottomNavActivity)fragment.getActivity();
        if(activity==null || url==null) return;
        // Code 6 from the router on any history entry closes the article screen.
        if(UrlRouter.resolve(activity, url) == 6) {
            activity.popBackStack();
        }
    }

    @Override public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebArticleFragment articleFragment = fragment;
        // On the blank page the script gets isPremium, and its callback then loads article.link,
        // so the article always follows the blank page.
        if(UrlRouter.normalize(url).endsWith("/blank")) {
            articleFragment.webView.evaluateJavascript(
                PageScripts.buildStateScript(articleFragment.isPremium),
                new JavascriptResultCallback(this));
        } else {
            // The page stays invisible until the posted step runs.
            articleFragment.webView.setVisibility(View.INVISIBLE);
            Handler handler = new Handler();
            handler.postDelayed(
                new PostedStep(this, 3),
                500);
        }
        // Recomputed after every finished page. It is true only while the quiz page is shown, and
        // false whenever the article has no qcm.
        articleFragment.pageLoaded = articleFragment.article.qcm!=null && UrlRouter.normalize(url).equals(UrlRouter.normalize(articleFragment.article.qcm));
    }

    @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Errors on images, scripts and other sub-resources are ignored.
        if(request.isForMainFrame()) {
            WebArticleFragment articleFragment = fragment;
            // Once the quiz page has loaded, later errors leave it on screen rather than showing
            // the error view.
            if(!articleFragment.pageLoaded) {
                articleFragment.errorView.setVisibility(View.VISIBLE);
                articleFragment.webView.setVisibility(View.GONE);
            }
        }
    }

    // Recognised links open app screens; unrecognised ones are handed to AppUtils.openUrl
    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        MainBottomNavActivity activity = (MainBottomNavActivity)fragment.getActivity();
        if(activity == null) return true;
        boolean premiumFeatureAllowed = AppUtils.hasAccess(activity);
        int action = UrlRouter.resolve(activity, url);
        // Code 0 means the router does not recognise the link, so it is opened outside the
        // WebView.
        if(action == 0) {
            AppUtils.openUrl(activity, url);
            return true;
        }
        // The switch uses the mapped ordinal, not the raw code. Ordinals with no case do nothing
        // but still block the load.
        switch(UrlActionMapper.ordinalOf(action)) {
            case 5: {
                activity.popBackStack();
                break;
            }
            case 2: {
                // Ordinals 2 and 1 both launch PdvAcademyActivity with 8 when access is missing.
                // With access, 2 opens PremiumFragment and 1 only shows a toast.
                if (premiumFeatureAllowed) activity.navigateTo(new PremiumFragment());
                else PdvAcademyActivity.launch(activity, 8);
                break;
            }
            case 1: {
                if (premiumFeatureAllowed) AppUtils.showToast(activity, "Vous \u00eates d\u00e9j\u00e0 Premium", Toast.LENGTH_LONG);
                else PdvAcademyActivity.launch(activity, 8);
                break;
            }
            case 3: {
                activity.navigateTo(new QuizChoiceFragment());
                break;
            }
            case 7: {
                // Ordinal 7 is the only route that loads the tapped url inside this WebView,
                // behind the loading state.
                fragment.showLoading();
                fragment.webView.loadUrl(url);
                break;
            }
            case 4: {
                activity.showSignUp();
                break;
            }
        }
        return true; // The WebView never loads a URL by itself
    }
}
