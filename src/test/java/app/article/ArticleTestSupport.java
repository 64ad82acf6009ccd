/*
 * Static helpers that article tests call to reset shared state and drive the app under
 * Robolectric. server() must come first: it empties the shared BackendServer, gives it one
 * activated account, and clears the static session, cache and preference state that earlier tests
 * leave behind. signIn then logs that account in through a real HTTP call. main, tab and top build
 * the bottom-navigation screen and idle the main looper, so fragment work has run before a test
 * looks, while rows and text flatten a laid-out RecyclerView into strings to compare.
 * whileServerDown holds the server's port with a socket that drops every connection while an
 * action runs, and Sax makes the JDK's SAX parsing namespace-aware for image tests.
 */
package app.article;

import static org.robolectric.Shadows.shadowOf;
import static support.MainLooper.waitFor;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtedor.MainBottomNavActivity;
import com.ixtedor.R;
import com.ixtedor.intersitial.PremiumBenefitsActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import app.account.UserSession;
import app.session.SessionState;
import app.support.PreferenceStore;
import backend.BackendServer;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import prefs.AppPrefs;

/** Helpers of the article tests: the stand-in, a premium session, the main screen, rows, pages. */
final class ArticleTestSupport {
    static final String EMAIL = "lea.martin@example.org", PASSWORD = "Secret1!x";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The backend stand-in, running and emptied, with one account; app state cleared. */
    static BackendServer server() {
        BackendServer s = BackendServer.shared();
        s.reset();
        s.setStatus(83, null, 0, null, null);
        // Tokens issued from now on last 86400 seconds (24 × 3600, one day), so a test's session
        // token does not run out partway through.
        s.jwtTtlSeconds = 86400;
        s.createActivatedAccount(EMAIL, PASSWORD, "Martin", "L\u00e9a");
        // Static fields keep their values between tests run in the same sandbox, so the session,
        // the loaded flag, the article cache and the benefits pager position are put back here.
        // Without this, one test's session or cached feed would be seen by the next.
        UserSession.current = null;
        SessionState.loaded = false;
        ArticlesFragment.cachedArticles = null;
        PremiumBenefitsActivity.sawFirstPage = false;
        PremiumBenefitsActivity.currentPage = 0;
        // commit, unlike apply, writes the cleared preferences synchronously, so the app reads
        // them empty at once.
        AppPrefs.get(app()).edit().clear().commit();
        PreferenceStore.setAnalyticsConsent(app(), false);
        return s;
    }

    /** Signs the account in through the stand-in, premium or not; returns its user id. */
    static String signIn(BackendServer s, boolean premium) throws Exception {
        // The premium flag is set on the server before signing in, so the tokens the sign-in
        // returns are issued for the account in that state.
        s.setPremium(EMAIL, premium);
        JSONObject tokens = new JSONObject(post(s.baseUrl() + "api/signin", "email", EMAIL, "password", PASSWORD));
        // The refresh token and JWT come from the sign-in reply's JSON; after login,
        // UserSession.current is the session the profile id is read from.
        UserSession.login(app(), tokens.getString("refreshToken"), tokens.getString("jwt"));
        return String.valueOf(UserSession.current.profile.id);
    }

    /** A form POST to the stand-in as another client (the site's QCM form, the API) sends it. */
    static String post(String url, String... fields) throws Exception {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Fields come as name, value pairs: email, e, password, p gives two form parts. An odd
        // count makes fields[i + 1] read past the end and throw.
        for (int i = 0; i < fields.length; i += 2) form.addFormDataPart(fields[i], fields[i + 1]);
        Request.Builder rb = new Request.Builder().url(url).post(form.build()).addHeader("X-API-Key", "YOUR_API_KEY");
        // When a session is open, its JWT goes along as a Bearer token, so one helper serves both
        // signed-out and signed-in requests.
        if (UserSession.current != null) rb.addHeader("Authorization", "Bearer " + UserSession.current.jwt);
        try (Response r = new OkHttpClient().newCall(rb.build()).execute()) {
            // try-with-resources closes the response once the body has been read in full.
            return r.body().string();
        }
    }

    /** A page of the stand-in's site, as the WebView would get it. */
    static String page(String url) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // Any status other than 200 fails the test with the URL and the code; a 404, for
            // example, gives the URL followed by gave 404.
            if (r.code() != 200) throw new AssertionError(url + " gave " + r.code());
            return r.body().string();
        }
    }

    /** The links of a page of the site. */
    static List<String> links(String html) {
        List<String> out = new ArrayList<>();
        // Only double-quoted href values are captured: for an anchor with href="/a" the list gets
        // /a, and single-quoted hrefs are not matched.
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        while (m.find()) out.add(m.group(1));
        return out;
    }

    /**
     * Runs the action while the stand-in is down: its port only drops connections (so no other
     * server takes it meanwhile). The stand-in, emptied, runs again afterwards.
     */
    static void whileServerDown(Runnable action) throws Exception {
        // The port is read before stopping, because the same number must be held once the server
        // is down.
        int port = URI.create(BackendServer.shared().baseUrl()).getPort();
        BackendServer.shared().stop();
        try (ServerSocket dead = new ServerSocket()) {
            // SO_REUSEADDR lets the bind succeed while connections of the stopped server may still
            // linger on the port.
            dead.setReuseAddress(true);
            // Bind is retried every 100 ms. An IOException is rethrown only once the 60 s deadline
            // has passed, so a port still being released does not fail the test at once.
            for (long end = System.currentTimeMillis() + 60000; !dead.isBound(); Thread.sleep(100)) {
                try {
                    dead.bind(new InetSocketAddress("127.0.0.1", port));
                } catch (IOException busy) {
                    if (System.currentTimeMillis() > end) throw busy;
                }
            }
            // Each connection is accepted and closed at once, so the app's requests fail quickly
            // instead of hanging. Closing dead at the end of the try makes accept throw, which
            // ends the loop.
            new Thread(() -> {
                try {
                    while (true) dead.accept().close();
                } catch (IOException closed) {
                    // the port is given back
                }
            }).start();
            action.run();
        } finally {
            // Runs even if the action throws. start(0) lets the system choose a free port, so the
            // new server need not sit on the old port; the account is created on it again.
            BackendServer.start(0).createActivatedAccount(EMAIL, PASSWORD, "Martin", "L\u00e9a");
        }
    }

    static MainBottomNavActivity main() {
        // setup drives the activity through create, start, post-create, resume and visible; idle
        // then runs what those steps posted to the main looper.
        MainBottomNavActivity main = Robolectric.buildActivity(MainBottomNavActivity.class).setup().get();
        idle();
        return main;
    }

    /** Taps a tab of the bottom bar and returns the fragment it shows. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(MainBottomNavActivity main, int item) {
        // setSelectedItemId acts like a tap, so the bottom bar's selection listener runs and swaps
        // the fragment.
        main.bottomNav.setSelectedItemId(item);
        idle();
        // The cast is unchecked: a wrong T only fails where the caller uses the result.
        return (T) top(main);
    }

    static Fragment top(MainBottomNavActivity main) {
        // Idling first lets pending fragment transactions commit, so the lookup finds the fragment
        // just shown rather than the one before it.
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_activity_bottom_nav_container);
    }

    /** Waits until the articles fragment shows its list or its error box. */
    static void loaded(ArticlesFragment f) {
        // Either view becoming visible ends the wait, so the caller must check which of the two it
        // got.
        waitFor("the feed", () -> f.recyclerView.getVisibility() == View.VISIBLE || f.errorContainer.getVisibility() == View.VISIBLE);
    }

    /** The texts of the list's rows, laid out in full. */
    static List<String> rows(RecyclerView list) {
        // Without an item animator, rows are placed at once rather than animated in.
        list.setItemAnimator(null);
        // Exact specs of 1080 by 20000 pixels make the list create as many rows as fit in 20000
        // pixels. Rows below that are never created and are missing from the result.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i)));
        return out;
    }

    /** The shown texts of a row, joined with " | ". */
    static String text(View v) {
        // INVISIBLE and GONE views both give an empty string, which the caller then skips.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Any TextView, buttons included, ends the recursion with its own text.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = text(g.getChildAt(i));
                // Empty children are dropped and the separator only goes between texts, so a row
                // holding A, a hidden view and B gives A | B.
                if (!t.isEmpty()) sb.append(sb.length() > 0 ? " | " : "").append(t);
            }
        }
        return sb.toString();
    }

    static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The host's part: Android's SAX parsers process namespaces, the JDK's don't unless asked, and
     * AndroidSVG reads element local names. Installed as the JAXP SAX factory for the image tests.
     */
    public static class Sax extends SAXParserFactory {
        /**
         * newDefaultInstance returns the JDK's built-in factory without the JAXP lookup. That way,
         * installing Sax as the factory that lookup finds does not make Sax create itself again.
         */
        private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

        public Sax() {
            // Set on the wrapped factory, since newSAXParser hands out that factory's parsers;
            // namespace-aware parsers report element local names.
            jdk.setNamespaceAware(true);
        }

        @Override
        public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
            return jdk.newSAXParser();
        }

        @Override
        public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            // Features go straight to the wrapped factory, so the parsers it creates carry them.
            jdk.setFeature(name, value);
        }

        @Override
        public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            return jdk.getFeature(name);
        }
    }

    private ArticleTestSupport() {
    }
}
