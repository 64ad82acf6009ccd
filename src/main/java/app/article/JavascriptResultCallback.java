package app.article;

import android.webkit.ValueCallback;

public final class JavascriptResultCallback implements ValueCallback<String> {

    public final ArticleWebViewClient owner;

    public JavascriptResultCallback(ArticleWebViewClient owner) { this.owner = owner; }

    /**
     * The script's result is ignored; only its completion triggers loading article.link.
     */
    @Override public final void onReceiveValue(String value) {
        // Once the script has run on the blank page, load the article itself
        owner.fragment.webView.loadUrl(owner.fragment.article.link);
    }
}
