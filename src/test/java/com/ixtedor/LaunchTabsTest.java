/*
 * Drives the bottom navigation of the main screen launched in setUp. tap clicks a menu item's view
 * and waits for the expected fragment in the nav container, while back presses back and waits the
 * same way. Both then check which item the navigation marks as selected. Consent is stored first
 * so no dialog covers the screen.
 */
package com.ixtedor;

import static com.ixtedor.LaunchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static support.MainLooper.waitFor;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixtedor.quiz.QuizChoiceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.account.NotPremiumAccountFragment;
import app.account.PremiumAccountFragment;
import app.article.NewsArticlesFragment;
import app.article.QcmArticlesFragment;
import app.article.WebArticleFragment;
import app.billing.BillingHelper;
import backend.BackendServer;
import fiches.FichesFragment;
import fiches.FichesLockedFragment;
import prefs.AppPrefs;

/** The main screen's five tabs, the checked item, and back. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTabsTest {
    private BackendServer server;
    private MainBottomNavActivity main;

    @Before
    public void setUp() {
        server = server();
        AppPrefs.get(RuntimeEnvironment.getApplication()).edit().putBoolean("KEY_CONSENT_ANALYTICS_ACCEPTED", true).apply();
        main = launchToMain();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_activity_bottom_nav_container);
    }

    /** Taps the tab and checks the screen shown and the checked item. */
    private Fragment tap(int item, Class<? extends Fragment> expected) {
        // BottomNavigationView gives each item view the menu item's id, so findViewById reaches
        // the tab to click.
        main.findViewById(item).performClick();
        waitFor("the tab's screen", () -> expected.isInstance(shown()));
        assertEquals(item, ((BottomNavigationView) main.findViewById(R.id.main_activity_bottom_navigation)).getSelectedItemId());
        return shown();
    }

    private void back(Class<? extends Fragment> expected, int checked) {
        main.onBackPressed();
        waitFor("the screen after back", () -> expected.isInstance(shown()));
        assertEquals(checked, ((BottomNavigationView) main.findViewById(R.id.main_activity_bottom_navigation)).getSelectedItemId());
    }

    @Test
    public void eachTabShowsItsScreenAndBackReturnsToSeries() {
        tap(R.id.menu_cours, QcmArticlesFragment.class);
        tap(R.id.menu_articles, NewsArticlesFragment.class);
        tap(R.id.menu_fiches, FichesLockedFragment.class);
        tap(R.id.menu_compte, NotPremiumAccountFragment.class);
        back(QuizChoiceFragment.class, R.id.menu_series);
        // One back from the fourth tab lands on series with an empty back stack, so switching tabs
        // does not stack screens.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());

        // With access (an owned subscription), fiches and compte show their premium screens.
        AppPrefs.get(main).edit().putBoolean(BillingHelper.PREMIUM_SKU_IDS[0], true).apply();
        // Access is read from the first premium SKU's preference key, set just above without any
        // purchase; the next taps of fiches and compte must now pick the premium screens.
        tap(R.id.menu_fiches, FichesFragment.class);
        tap(R.id.menu_compte, PremiumAccountFragment.class);
        tap(R.id.menu_series, QuizChoiceFragment.class);
    }

    @Test
    public void backInAnArticleGoesThroughItsPagesFirst() {
        NewsArticlesFragment news = (NewsArticlesFragment) tap(R.id.menu_articles, NewsArticlesFragment.class);
        RecyclerView list = news.requireView().findViewById(R.id.fragment_articles_recycler_view);
        // Waits until the list has a second row bound, since row 1 is the one opened.
        waitFor("the articles", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1
                && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor("the article", () -> shown() instanceof WebArticleFragment);
        WebArticleFragment article = (WebArticleFragment) shown();
        assertEquals(R.id.menu_articles, ((BottomNavigationView) main.findViewById(R.id.main_activity_bottom_navigation)).getSelectedItemId());

        // The blank page, the article (as the page script's callback loads it), then a link of the
        // site opened in place; Robolectric's WebView keeps the history its engine would.
        WebView web = article.webView;
        ShadowWebView engine = shadowOf(web);
        // The shadow records no history on its own, so each page is pushed by hand: the current
        // blank page, the article link, then the URL left by shouldOverrideUrlLoading on a site
        // link.
        engine.pushEntryToHistory(web.getUrl());
        web.loadUrl(article.article.link);
        engine.pushEntryToHistory(article.article.link);
        engine.getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "cgv");
        engine.pushEntryToHistory(web.getUrl());
        // The site link replaced the article inside the same WebView rather than opening another
        // screen.
        assertNotEquals(article.article.link, web.getUrl());
        // The first back must go back in the WebView, keeping the same fragment on the article
        // link; only the following backs leave for the list and then series.
        back(WebArticleFragment.class, R.id.menu_articles);
        assertSame(article, shown());
        assertEquals(article.article.link, web.getUrl());
        back(NewsArticlesFragment.class, R.id.menu_articles);
        back(QuizChoiceFragment.class, R.id.menu_series);
    }
}
