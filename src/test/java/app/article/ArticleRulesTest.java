/*
 * Robolectric tests of the rules under the article jobs, run against the BackendServer: how feed
 * items are typed and which types each tab keeps with and without access, how the reader handles a
 * main-frame load error, how course progression is merged and how its error dialogs retry or
 * ignore, and how UrlRouter and the reader's WebViewClient route links. feed parses the feed on
 * the test thread, dialog waits for the latest shown AlertDialog, and assertOpens checks that a
 * link pushes a screen over the reader.
 */
package app.article;

import static app.article.ArticleTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.MainLooper.waitFor;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ixtedor.MainBottomNavActivity;
import com.ixtedor.R;
import com.ixtedor.pdv_produits.PdvAcademyActivity;
import com.ixtedor.quiz.QuizChoiceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.webkit.WebViewClient;

import app.account.UserSession;
import app.account2.SignUpFragment;
import app.article.Article.ArticleTheme;
import backend.BackendServer;
import links.UrlRouter;
import subscription.PremiumFragment;
import sync.ProgressLoader;

/** The rules the article jobs rest on: feed types and filtering, reader errors, progression, links. */
@RunWith(RobolectricTestRunner.class)
public class ArticleRulesTest {

    static List<Article> feed(BackendServer s) {
        // doInBackground is called directly, so the feed is fetched and parsed synchronously on
        // the test thread with no task execution; the second constructor argument is null.
        return new ArticleFeedLoader(s.baseUrl() + "rss/articles.xml", null).doInBackground();
    }

    static List<Integer> types(List<Article> articles) {
        List<Integer> out = new ArrayList<>();
        for (Article a : articles) out.add(a.type);
        return out;
    }

    @Test
    public void feedItemsAreTypedAndFilteredByTypeAndAccess() throws Exception {
        BackendServer s = server();
        List<Article> all = feed(s);
        // Feed order: two type-2 news items, one type-3 offer, then four type-1 courses.
        assertEquals(Arrays.asList(2, 2, 3, 1, 1, 1, 1), types(all));
        // Index 3 is the first course, and index 6, the last course, has no QCM.
        Article course = all.get(3), noQcm = all.get(6);
        assertEquals(ArticleTheme.L, course.theme);
        assertEquals(Integer.valueOf(1), course.id);
        assertEquals(s.baseUrl() + "qcm/1", course.qcm);
        assertTrue(course.hasQcm);
        assertFalse(noQcm.hasQcm);
        // A news item has no theme.
        assertNull(all.get(0).theme);

        MainBottomNavActivity main = main();
        NewsArticlesFragment news = tab(main, R.id.menu_articles);
        // Without access the news tab keeps types 2 and 3 and drops the courses; the courses tab
        // keeps exactly the four type-1 items, in feed order.
        assertEquals(Arrays.asList(2, 2, 3), types(news.prepareArticles(all)));
        QcmArticlesFragment cours = tab(main, R.id.menu_cours);
        assertEquals(all.subList(3, 7), cours.prepareArticles(all));
        signIn(s, true);
        // Once signed in with access, the type-3 offer is dropped as well.
        assertEquals(Arrays.asList(2, 2), types(news.prepareArticles(all)));
        NewsArticlesFragment premium = tab(main, R.id.menu_articles);
        loaded(premium);
        // A fresh news tab shows three rows: its header and the two news items.
        assertEquals(3, premium.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aPageThatCannotLoadShowsTheErrorBoxWhoseRetryStartsAgainFromTheBlankPage() throws Exception {
        server();
        MainBottomNavActivity main = main();
        NewsArticlesFragment news = tab(main, R.id.menu_articles);
        loaded(news);
        // Row 1 is the first news article.
        ArticleJobsTest.holder(news.recyclerView, 1).itemView.performClick();
        WebArticleFragment reader = (WebArticleFragment) top(main);
        String blank = main.getString(R.string.url_site_blank);
        ArticleJobsTest.engineLoads(reader, blank);
        shadowOf(reader.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(null);
        // Firing the script callback makes the reader load the article's own link.
        assertEquals(reader.article.link, shadowOf(reader.webView).getLastLoadedUrl());

        // The WebView's part: the article's main frame fails to load.
        WebResourceRequest mainFrame = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> true);
        shadowOf(reader.webView).getWebViewClient().onReceivedError(reader.webView, mainFrame, null);
        assertEquals(View.VISIBLE, reader.errorView.getVisibility());
        assertEquals(View.GONE, reader.webView.getVisibility());

        // Retry restarts from the blank page, not from the article link, so the state script runs
        // again before the article.
        reader.errorView.findViewById(R.id.view_error_connection_button_retry).performClick();
        assertEquals(View.GONE, reader.errorView.getVisibility());
        assertEquals(View.VISIBLE, reader.progressBar.getVisibility());
        assertEquals(blank, shadowOf(reader.webView).getLastLoadedUrl());
    }

    @Test
    public void progressionIsMergedIntoTheCoursesAndItsErrorsOfferRetryOrIgnore() throws Exception {
        BackendServer s = server();
        String uid = signIn(s, true);
        // Course 2 gets a QCM result with 3 faults, and course 4 is marked read.
        post(s.baseUrl() + "qcm/2", "userId", uid, "nb_fautes", "3");
        post(s.baseUrl() + "api/mark_article", "userId", uid, "article_fk", "4", "is_readed", "1");
        MainBottomNavActivity main = main();
        // The four courses of the feed: index 0 is course 1, index 1 course 2 and index 3 course
        // 4.
        List<Article> courses = feed(s).subList(3, 7);
        int[] done = new int[1];
        // Counts callback runs; each finished load, whether merged or ignored, adds one.
        ProgressLoader.ProgressCallback callback = () -> done[0]++;
        ProgressLoader.loadCourseProgression(main, UserSession.current, courses, callback);
        waitFor("the progression", () -> done[0] == 1);
        // Course 1 has no result and stays undone; course 2 is done with 3 QCM errors; course 4 is
        // done by being marked read and has no error count.
        assertFalse(courses.get(0).done);
        assertEquals(Integer.valueOf(3), courses.get(1).qcmErrors);
        assertTrue(courses.get(1).done);
        assertTrue(courses.get(3).done);
        assertNull(courses.get(3).qcmErrors);

        // HTTP error (a JWT the server refuses): Ignorer shows the list as it is.
        UserSession bad = new UserSession(UserSession.current.refreshToken, UserSession.current.jwt + "x");
        ProgressLoader.loadCourseProgression(main, bad, courses, callback);
        AlertDialog d = dialog();
        assertEquals("Impossible de mettre \u00e0 jour votre progression", ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(((TextView) d.findViewById(android.R.id.message)).getText().toString().contains("401"));
        // The negative button is Ignorer: it completes the callback without new data, taking the
        // count to 2.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, done[0]);

        // Network error: Réessayer loads it again once the server is back.
        AlertDialog[] down = new AlertDialog[1];
        // The dialog is captured inside the block, but Réessayer is pressed after the block, once
        // the server answers, so the reload succeeds and the count reaches 3.
        whileServerDown(() -> {
            ProgressLoader.loadCourseProgression(main, UserSession.current, courses, callback);
            down[0] = dialog();
        });
        d = down[0];
        assertEquals(main.getString(R.string.verifiez_connexion_internet), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the progression again", () -> done[0] == 3);
    }

    @Test
    public void linksAreRoutedToTheirScreensOrTheBrowser() throws Exception {
        BackendServer s = server();
        String base = s.baseUrl();
        // The article/3 page holds these six links, in this order.
        List<String> offer = links(page(base + "article/3"));
        assertEquals(Arrays.asList(base + "app/academy", base + "app/premium", base + "article/1", base + "app/series",
                base + "app/inscription", base + "app/retour"), offer);
        MainBottomNavActivity main = main();
        int[] actions = new int[offer.size()];
        for (int i = 0; i < actions.length; i++) actions[i] = UrlRouter.resolve(main, offer.get(i));
        // UrlRouter.resolve codes: academy 1, premium 2, an article 5, series 3, inscription 4,
        // retour 6; a link off the backend's site gives 0.
        assertArrayEquals(new int[]{1, 2, 5, 3, 4, 6}, actions);
        assertEquals(0, UrlRouter.resolve(main, "https://www.example.org/page"));
        // normalize drops the query, the fragment and the trailing slash.
        assertTrue(UrlRouter.normalize(base + "blank/?v=2#top").endsWith("/blank"));

        NewsArticlesFragment news = tab(main, R.id.menu_articles);
        loaded(news);
        // Row 3 is the offer row, whose page carries the links above.
        ArticleJobsTest.holder(news.recyclerView, 3).itemView.performClick();
        WebArticleFragment reader = (WebArticleFragment) top(main);
        WebViewClient client = shadowOf(reader.webView).getWebViewClient();
        shadowOf(app()).clearNextStartedActivities();
        // Without access both the academy and the premium link are handled in the app, returning
        // true, and open PdvAcademyActivity.
        for (String link : offer.subList(0, 2)) {
            assertTrue(client.shouldOverrideUrlLoading(reader.webView, link));
            assertEquals(PdvAcademyActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
        // A link off the site goes out as an ACTION_VIEW intent.
        client.shouldOverrideUrlLoading(reader.webView, "https://www.example.org/page");
        Intent browser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // An article link loads in the same WebView, and the reader stays on top.
        client.shouldOverrideUrlLoading(reader.webView, offer.get(2));
        assertEquals(offer.get(2), shadowOf(reader.webView).getLastLoadedUrl());
        assertSame(reader, top(main));
        assertOpens(main, client, reader, offer.get(3), QuizChoiceFragment.class);
        assertOpens(main, client, reader, offer.get(4), SignUpFragment.class);

        signIn(s, true);
        // With access the academy link only shows a toast, and the premium link opens
        // PremiumFragment.
        client.shouldOverrideUrlLoading(reader.webView, offer.get(0));
        assertEquals("Vous \u00eates d\u00e9j\u00e0 Premium", ShadowToast.getTextOfLatestToast());
        assertOpens(main, client, reader, offer.get(1), PremiumFragment.class);
        // The retour link acts when it enters the visited history and returns to the news tab.
        client.doUpdateVisitedHistory(reader.webView, offer.get(5), false);
        assertTrue(top(main) instanceof NewsArticlesFragment);
    }

    static void assertOpens(MainBottomNavActivity main, WebViewClient client, WebArticleFragment reader, String link, Class<? extends Fragment> screen) {
        client.shouldOverrideUrlLoading(reader.webView, link);
        assertEquals(screen, top(main).getClass());
        // Popping the opened screen must leave the reader on top, so the link pushed a screen over
        // the reader and did not replace it.
        main.getSupportFragmentManager().popBackStackImmediate();
        assertSame(reader, top(main));
    }

    static AlertDialog dialog() {
        // Polls until the latest dialog exists and is showing, since the progression dialogs
        // appear after a background request.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
