/*
 * Robolectric tests that drive each article job from a tab of the main screen against the
 * BackendServer the tests start: the news list with its SVG images and its retry after a failed
 * load, the course themes with the server's progression, the reader with its QCM, and the locked
 * or open fiches. Each test starts the server and the main activity, opens a tab and waits for the
 * fragment to load before asserting on row texts. holder and engineLoads do the RecyclerView and
 * WebView work the runner leaves undone, and ArticleRulesTest reuses them.
 */
package app.article;

import static app.article.ArticleTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.MainLooper.waitFor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtedor.MainBottomNavActivity;
import com.ixtedor.R;
import com.ixtedor.fiches.FichesWebViewActivity;
import com.ixtedor.pdv_produits.PdvAcademyActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Arrays;

import app.account.UserSession;
import backend.BackendServer;
import fiches.FichesFragment;
import fiches.FichesLockedFragment;
import prefs.AppPrefs;
import webview.WebViewFragment;

/** One test per job of the articles area, each from its tab of the main screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest {
    /**
     * SAXParserFactory.newInstance checks this system property before any other lookup, so setting
     * it makes the feed parsing in these tests use the Sax class.
     */
    static final String SAX = "javax.xml.parsers.SAXParserFactory";

    @BeforeClass
    public static void androidSax() {
        System.setProperty(SAX, Sax.class.getName());
    }

    /**
     * Clearing the property after the class lets later test classes fall back to the default
     * parser factory.
     */
    @AfterClass
    public static void jdkSax() {
        System.clearProperty(SAX);
    }

    @Test
    public void newsTabListsNewsWithTheirSvgImagesAndRetriesAfterAServerError() throws Exception {
        server();
        MainBottomNavActivity main = main();
        NewsArticlesFragment news = tab(main, R.id.menu_articles);
        loaded(news);
        // Courses are left out; the premium offer stays for a user without access.
        assertEquals(Arrays.asList("Actualit\u00e9s", "Ce qui change \u00e0 l'examen du code",
                "Pr\u00e9parer sa premi\u00e8re le\u00e7on de conduite", "D\u00e9couvrez l'Academy"), rows(news.recyclerView));
        RecyclerView list = news.recyclerView;
        waitFor("the rows", () -> list.getChildCount() == 4);
        // Row 1 is the first news article; its image is set only after the SVG is fetched and
        // transcoded into a PictureDrawable, so the test polls for it.
        ImageView image = list.getChildAt(1).findViewById(R.id.row_article_image);
        waitFor("the SVG image from the stand-in", () -> image.getDrawable() instanceof PictureDrawable);
        // Row 3 is the premium offer row, and its card carries its own background color.
        assertEquals(Color.parseColor("#8E24AA"), ((CardView) list.getChildAt(3)).getCardBackgroundColor().getDefaultColor());

        // The static cache is cleared so that the reopened tab has to fetch again and meets the
        // unreachable server.
        ArticlesFragment.cachedArticles = null;
        // A one-slot array, because the lambda can only capture effectively final locals and must
        // hand the fragment back out.
        NewsArticlesFragment[] failed = new NewsArticlesFragment[1];
        whileServerDown(() -> {
            // Switching to another tab and back gives a new articles fragment, whose load runs
            // inside the block.
            tab(main, R.id.menu_series);
            failed[0] = tab(main, R.id.menu_articles);
            loaded(failed[0]);
        });
        assertEquals(View.VISIBLE, failed[0].errorContainer.getVisibility());
        assertEquals(main.getString(R.string.impossible_charger_articles),
                text(failed[0].requireView().findViewById(R.id.fragment_articles_error_message)));

        // Retry is pressed after the block has returned, so the second load reaches the server and
        // fills the same four rows.
        failed[0].retryButton.performClick();
        loaded(failed[0]);
        assertEquals(View.GONE, failed[0].errorContainer.getVisibility());
        assertEquals(4, failed[0].recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void coursTabGroupsCoursesByThemeWithTheServersProgression() throws Exception {
        BackendServer s = server();
        String uid = signIn(s, true);
        // Course 1 gets a QCM result with 2 faults, course 3 one with 0 faults, and course 4 is
        // marked read, all before the activity starts, so the first load of the tab sees them.
        post(s.baseUrl() + "qcm/1", "userId", uid, "nb_fautes", "2");
        post(s.baseUrl() + "qcm/3", "userId", uid, "nb_fautes", "0");
        post(s.baseUrl() + "api/mark_article", "userId", uid, "article_fk", "4", "is_readed", "1");
        MainBottomNavActivity main = main();
        QcmArticlesFragment cours = tab(main, R.id.menu_cours);
        loaded(cours);
        // Every theme starts collapsed; a theme is validated once all its courses are.
        assertEquals(10, rows(cours.recyclerView).size());
        // Theme L has course 1 done but course 2 untouched, so it is still to validate; theme C
        // has courses 3 and 4 both done, so it is validated.
        assertEquals("L | La circulation routi\u00e8re | Th\u00e8me \u00e0 valider", rows(cours.recyclerView).get(0));
        assertEquals("C | Le conducteur | Th\u00e8me valid\u00e9", rows(cours.recyclerView).get(1));

        // Clicks use adapter positions after each change: opening L at 0 inserts its two courses,
        // which moves C from 1 to 3 before the second click opens it.
        holder(cours.recyclerView, 0).itemView.performClick();
        holder(cours.recyclerView, 3).itemView.performClick();
        assertEquals(Arrays.asList("L | La circulation routi\u00e8re | Th\u00e8me \u00e0 valider", "Les intersections | 2 fautes au QCM",
                "Les ronds-points | QCM non r\u00e9alis\u00e9", "C | Le conducteur | Th\u00e8me valid\u00e9",
                "L'alcool et la conduite", "La fatigue au volant"), rows(cours.recyclerView).subList(0, 6));
        // Clicking L again folds its two rows away, and C is back at position 1.
        holder(cours.recyclerView, 0).itemView.performClick();
        assertEquals("C | Le conducteur | Th\u00e8me valid\u00e9", rows(cours.recyclerView).get(1));

        // Without access: the plain list of courses.
        UserSession.current = null;
        // Clearing both the session and the stored prefs removes access, and switching tabs away
        // and back rebuilds the courses tab without themes.
        AppPrefs.get(app()).edit().clear().commit();
        tab(main, R.id.menu_series);
        QcmArticlesFragment plain = tab(main, R.id.menu_cours);
        loaded(plain);
        assertEquals(Arrays.asList("Cours", "Les intersections", "Les ronds-points", "L'alcool et la conduite",
                "La fatigue au volant"), rows(plain.recyclerView));
    }

    @Test
    public void readerLoadsTheArticleAfterTheStateScriptAndItsQcmMarksTheCourse() throws Exception {
        BackendServer s = server();
        signIn(s, true);
        MainBottomNavActivity main = main();
        QcmArticlesFragment cours = tab(main, R.id.menu_cours);
        loaded(cours);
        holder(cours.recyclerView, 0).itemView.performClick();
        // Theme L is opened, then its first course, Les intersections, course 1.
        holder(cours.recyclerView, 1).itemView.performClick();
        WebArticleFragment reader = (WebArticleFragment) top(main);
        ShadowWebView web = shadowOf(reader.webView);
        String blank = main.getString(R.string.url_site_blank), link = s.baseUrl() + "cours/1";
        // The reader first loads the blank site page, not the article.
        assertEquals(blank, web.getLastLoadedUrl());

        engineLoads(reader, blank);
        // The script that writes isPremium into localStorage runs only after the blank page has
        // finished.
        assertEquals("window.localStorage.setItem('isPremium', 'true');", web.getLastEvaluatedJavascript());
        // The article link is loaded from the script's callback, so the state is in place before
        // the article page runs.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(null);
        assertEquals(link, web.getLastLoadedUrl());
        String html = engineLoads(reader, link);
        // The WebView stays invisible just after the article finishes and becomes visible after
        // half a second on the main looper, with the progress bar gone and the QCM button shown
        // for a course that has one.
        assertEquals(View.INVISIBLE, reader.webView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, reader.webView.getVisibility());
        assertEquals(View.GONE, reader.progressBar.getVisibility());
        assertEquals(View.VISIBLE, reader.qcmButton.getVisibility());

        // The QCM button loads the course's qcm page in the same WebView and marks course 1 read
        // on the server, storing 1 as its first value.
        reader.qcmButton.performClick();
        assertEquals(s.baseUrl() + "qcm/1", web.getLastLoadedUrl());
        // Polled, because the mark reaches the server from a background request.
        waitFor("the course marked read", () -> s.courseProgression(EMAIL).containsKey(1));
        assertEquals(Integer.valueOf(1), s.courseProgression(EMAIL).get(1)[0]);
        engineLoads(reader, s.baseUrl() + "qcm/1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, reader.webView.getVisibility());
        // On the qcm page the QCM button is hidden.
        assertEquals(View.GONE, reader.qcmButton.getVisibility());

        // Back goes to the article first, then leaves the reader.
        main.onBackPressed();
        // The first back goes through the WebView history that engineLoads filled, so the reader
        // stays and shows the article link again.
        assertSame(reader, top(main));
        assertEquals(link, reader.webView.getUrl());
        main.onBackPressed();
        // The second back pops the reader and returns to the courses tab.
        assertTrue(top(main) instanceof QcmArticlesFragment);
    }

    @Test
    public void fichesTabIsLockedWithoutAccessAndOpensTheViewerWithIt() throws Exception {
        BackendServer s = server();
        MainBottomNavActivity main = main();
        Fragment locked = tab(main, R.id.menu_fiches);
        // Without a signed-in session the fiches tab is the locked fragment.
        assertTrue(locked instanceof FichesLockedFragment);
        // Earlier starts are cleared, so the next started activity is the one from this click.
        shadowOf(app()).clearNextStartedActivities();
        locked.requireView().findViewById(R.id.activity_fiches_subscription_button_2).performClick();
        assertEquals(PdvAcademyActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        signIn(s, true);
        FichesFragment fiches = tab(main, R.id.menu_fiches);
        fiches.requireView().findViewById(R.id.fragment_fiches_button).performClick();
        Intent viewer = shadowOf(app()).getNextStartedActivity();
        assertEquals(FichesWebViewActivity.class.getName(), viewer.getComponent().getClassName());
        // Robolectric records the intent without starting the activity, so the test builds it from
        // that intent and runs it through setup.
        ActivityController<FichesWebViewActivity> c = Robolectric.buildActivity(FichesWebViewActivity.class, viewer).setup();
        FichesWebViewActivity activity = c.get();
        WebViewFragment sheets = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activity_fiches_web_view_container);
        String url = shadowOf(sheets.webView).getLastLoadedUrl();
        assertEquals(activity.getString(R.string.url_fiches), url);
        // The loaded page comes from the backend and lists the courses' sheets.
        assertTrue(page(url).contains("Les ronds-points"));

        View tuto = activity.findViewById(R.id.activity_fiches_web_view_tuto);
        // The tutorial overlay shows on first opening; its button hides it and records in the
        // prefs that it was shown.
        assertEquals(View.VISIBLE, tuto.getVisibility());
        activity.findViewById(R.id.activity_fiches_web_view_tuto_compris_button).performClick();
        assertEquals(View.GONE, tuto.getVisibility());
        assertTrue(AppPrefs.get(app()).getBoolean("TUTORIEL_FICHES_ALREADY_DISPLAYED", false));

        UserSession.current = null;
        AppPrefs.get(app()).edit().clear().commit();
        // After access is lost, pausing and resuming makes the activity finish, so access is
        // checked again on resume.
        c.pause().resume();
        assertTrue(activity.isFinishing());
    }

    /** A row's holder bound by the adapter, as the list binds it. */
    static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // rows is called first so that the list's rows are bound; findViewHolderForAdapterPosition
        // returns null for a position the list has not laid out.
        rows(list);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The WebView's part, which Robolectric leaves out: the page comes from the stand-in and has loaded. */
    static String engineLoads(WebArticleFragment reader, String url) throws Exception {
        // page fetches the html from the backend, and the caller gets it back.
        String html = page(url);
        ShadowWebView web = shadowOf(reader.webView);
        // Pushing the url into the shadow history makes getUrl and back navigation see it.
        web.pushEntryToHistory(url);
        // onPageFinished is called on the reader's own client, running the steps that the engine's
        // end of load would trigger.
        web.getWebViewClient().onPageFinished(reader.webView, url);
        // idle runs the work those steps post to the main thread before the caller asserts.
        idle();
        return html;
    }
}
