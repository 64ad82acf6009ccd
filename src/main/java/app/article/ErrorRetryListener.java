package app.article;

import android.view.View;

import com.ixtedor.ConnectionErrorView;

import data.ArticleRepository;
import locking.LockGuard;
import network.ArticleRequest;

/**
 * Shared listener: retries the article page of a {@link WebArticleFragment},
 * or runs a repository fetch, depending on what it was built with.
 */
public final class ErrorRetryListener implements ConnectionErrorView.RetryListener, LockGuard.Action {

    /**
     * onRetry needs a WebArticleFragment and a String, while execute needs an ArticleRepository
     * and an ArticleRequest. Calling the other method throws ClassCastException.
     */
    public final Object target;
    public final Object argument;

    public ErrorRetryListener(Object target, Object argument) {
      this.target = target;
      this.argument = argument;
    }

    @Override public void onRetry() {
        WebArticleFragment fragment = (WebArticleFragment) this.target;
        String blankUrl = (String) this.argument;
        fragment.errorView.setVisibility(View.GONE);
        fragment.webView.loadUrl(blankUrl);
        fragment.showLoading();
        // Cleared so that a main-frame error during the retry can show the error view again.
        fragment.pageLoaded = false;
    }

    @Override public Object execute() {
        ArticleRepository articleRepository = (ArticleRepository) this.target;
        ArticleRequest request = (ArticleRequest) this.argument;
        return articleRepository.api.fetch(request);
    }

}
