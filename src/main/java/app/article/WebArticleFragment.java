/*
 * Shows one Article in a WebView. The view starts hidden on the blank URL, and
 * ArticleWebViewClient then loads the article. Download, client and retry listeners all receive
 * this fragment and use its public views. Back presses step through WebView history until the
 * article page. Each course screen it creates bumps static counters on PremiumBenefitsActivity,
 * which can lead to a benefits page.
 */
package app.article;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.support.AppUtils;
import com.ixtedor.ConnectionErrorView;
import com.ixtedor.R;
import com.ixtedor.intersitial.PremiumBenefitsActivity;
import navigation.BackPressHandler;
import premium.PremiumPage;

public class WebArticleFragment extends Fragment implements BackPressHandler {
    public static final int initialPage = 0;

    public WebView webView;
    public View qcmButton;
    public ProgressBar progressBar;
    public ConnectionErrorView errorView;
    public Article article;
    /**
     * ArticleWebViewClient sets pageLoaded, and a retry clears it. isPremium is captured once,
     * when the view is created.
     */
    public boolean pageLoaded = false , isPremium = false;

    public boolean isQcmArticle() { return article.type == 1; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_web_view_article, container, false);
        Bundle args = getArguments();
        // The arguments must carry a Parcelable Article under "KEY_ARTICLE".
        if (args == null) throw new IllegalArgumentException("You must use 'create' to create the fragment");
        article = (Article) args.getParcelable("KEY_ARTICLE");

        webView = view.findViewById(R.id.webview_basic_webview);
        qcmButton = view.findViewById(R.id.activity_web_view_article_qcm_button);
        progressBar = view.findViewById(R.id.webview_basic_progress_bar);
        errorView = view.findViewById(R.id.activity_web_view_article_error_view);
        Context context = getContext();
        // Stays false without a context, so the QCM button then leads to the benefits page.
        if(context != null) isPremium = AppUtils.hasAccess(context);

        String blankUrl = getString(R.string.url_site_blank);
        // JavaScript is needed for the state script that the client runs on the blank page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        if(isQcmArticle()) {
            // Only courses get a click handler. article.id is unboxed here, so a course must have
            // an id.
            qcmButton.setOnClickListener(new QcmButtonClickListener(this, article.id));
        }

        // We set a download listener for WebView in order to support files download
        webView.setDownloadListener(new ArticleDownloadListener(this));
        webView.setWebViewClient(new ArticleWebViewClient(this));
        // Retrying reloads the blank URL, which restarts the blank-then-article chain.
        errorView.setListener(new ErrorRetryListener(this, blankUrl));
        webView.loadUrl(blankUrl);
        webView.setVisibility(View.GONE);
        if(context != null ) {
          if(article.type == 1) {
            // The counter rises each time a course view is created, including re-creation. Once it
            // reaches 3, sawFirstPage stays true, and every later course opens the benefits page
            // for non-premium users.
            PremiumBenefitsActivity.currentPage += 1;
            if(PremiumBenefitsActivity.currentPage >= 3) PremiumBenefitsActivity.sawFirstPage = true;
            if(PremiumBenefitsActivity.sawFirstPage && !AppUtils.isPremium(context))
              PremiumBenefitsActivity.launch(context, PremiumPage.FICHES_MEMOS);
          }
        }
        return view;
    }

    @Override public boolean handleBackPressed() {
        // Goes back only while the current URL does not contain the article link. On the article
        // itself, returning false leaves the back press to the host.
        if (webView.canGoBack() && !webView.getUrl().contains(article.link)) {
            showLoading();
            webView.goBack();
            return true;
        } else return false;
    }

    /**
     * Hides the page and the QCM button behind the spinner.
     */
    public final void showLoading() {
        webView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        qcmButton.setVisibility(View.GONE);
    }
}
