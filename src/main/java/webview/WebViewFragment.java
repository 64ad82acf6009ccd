/*
 * Fragment whose view is a single WebView, created in onCreateView with JavaScript and DOM storage
 * on, which loads the fiches URL from resources at once.
 */
package webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.ixtedor.R;

/**
 * Full-screen WebView showing the fiches site; its links stay in the WebView.
 */
public class WebViewFragment extends Fragment {

    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new WebView is made every time the view is created, and the public field is replaced,
        // so it points to the live view only while that view exists.
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes link navigation load inside this WebView instead of going to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.url_fiches));
        return webView;
    }
}
