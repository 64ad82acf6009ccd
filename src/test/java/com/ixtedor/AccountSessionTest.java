/*
 * Tests how a stored account session is renewed and what launch does when renewal fails, against a
 * local BackendServer with one activated account. storeSession writes a refresh token and a JWT
 * through UserSession.login. The tests then either call UserSession.refresh directly or build
 * MainActivity, whose launch work refreshes the session and syncs series results before opening
 * MainBottomNavActivity. Server behaviour is switched mid-test through AccountServerSettings,
 * mostly by changing apiKey so requests are refused. Outcomes are read from the server's request
 * log, the shared preferences, UserSession.getCurrent and the dialogs shown.
 */
package com.ixtedor;

import static com.ixtedor.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.MainLooper.waitWithClockStill;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.account.UserSession;
import app.session.SessionState;
import backend.AccountServerSettings;
import backend.BackendServer;
import prefs.AppPrefs;

/** Session refresh: UserSession.refresh, and RefreshJwtTask with ConnectionErrorHandler at launch. */
@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {
    private BackendServer server;
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Each test starts with an activated account for EMAIL whose first name, Jean, is what the
        // profile assertions check.
        server = server();
        server.createActivatedAccount(EMAIL, PASSWORD, "Dupont", "Jean");
        context = RuntimeEnvironment.getApplication();
        prefs = AppPrefs.get(context);
    }

    /** Stores a session as sign-in does, with a JWT expiring in the given seconds. */
    private String storeSession(String refreshToken, long expiresIn) throws Exception {
        // Expiry is absolute epoch seconds: with expiresIn 600 and a clock at 1000000 s, the JWT
        // expires at 1000600, ten minutes ahead.
        String jwt = server.issueJwt(EMAIL, System.currentTimeMillis() / 1000 + expiresIn);
        UserSession.login(context, refreshToken, jwt);
        // Clears the in-memory session so the steps that follow begin without it; the returned JWT
        // lets tests tell a renewed one from the stored one.
        UserSession.current = null;
        return jwt;
    }

    private AlertDialog launchDialog() {
        // Builds and starts MainActivity and returns the dialog its launch work raises.
        return dialogAfter(() -> Robolectric.buildActivity(MainActivity.class).setup());
    }

    private void assertOpensMain() {
        // peekNextStartedActivity leaves the intent queued, so a second wait in the same test
        // needs clearNextStartedActivities first or it would match the earlier launch.
        waitWithClockStill("main screen", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(MainBottomNavActivity.class.getName());
        });
    }

    @Test
    public void refreshRenewsOnlyAJwtCloseToExpiry() throws Exception {
        String token = refreshToken(server);
        // Ten thousand seconds of validity is far from expiry, so refresh must not send the renew
        // request.
        storeSession(token, 10000);
        UserSession.refresh(context);
        assertFalse(server.requests().contains("POST /api/refresh_jwt"));

        // Six hundred seconds counts as close to expiry; the new JWT must expire more than 3000 s
        // ahead, and the refresh token is kept rather than replaced.
        String old = storeSession(token, 600);
        UserSession.refresh(context);
        waitWithClockStill("new jwt", () -> !old.equals(prefs.getString("KEY_JWT", null)));
        assertTrue(UserSession.getCurrent().expiresAt > System.currentTimeMillis() / 1000 + 3000);
        assertEquals(token, prefs.getString("KEY_REFRESH_TOKEN", null));
    }

    @Test
    public void revokedRefreshTokenLogsOutOtherErrorsKeepTheSession() throws Exception {
        // With a wrong apiKey the server refuses the refresh regardless of the token, so the
        // session must survive even though the token is the revoked one.
        AccountServerSettings.set(server, "apiKey", "autre");
        storeSession("revoque", 600);
        UserSession.refresh(context);
        waitWithClockStill("refused refresh", () -> server.requests().contains("POST /api/refresh_jwt"));
        // The request log shows only that the call arrived, not that its reply was handled, so the
        // test lets 500 ms of wall time pass before checking the stored token.
        long settled = System.currentTimeMillis() + 500;
        waitWithClockStill("the reply", () -> System.currentTimeMillis() > settled);
        assertNotNull(prefs.getString("KEY_REFRESH_TOKEN", null));
        assertNotNull(UserSession.getCurrent());

        // With the right key the server now sees the revoked token, and that refusal signs the
        // user out: a toast, the in-memory session and both stored tokens cleared, and the
        // subscribed flag false.
        AccountServerSettings.set(server, "apiKey", "YOUR_API_KEY");
        UserSession.refresh(context);
        waitToast("Vous n'êtes plus connecté");
        assertNull(UserSession.getCurrent());
        assertNull(prefs.getString("KEY_REFRESH_TOKEN", null));
        assertNull(prefs.getString("KEY_JWT", null));
        assertFalse(prefs.getBoolean("KEY_IS_USER_SUBSCRIBED", true));
    }

    @Test
    public void launchRefreshesTheStoredSessionThenOpensTheMainScreen() throws Exception {
        // A JWT ten minutes from expiry makes launch renew it, then load the profile and the
        // series results.
        String old = storeSession(refreshToken(server), 600);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertOpensMain();
        assertFalse(old.equals(UserSession.getCurrent().jwt));
        assertEquals("Jean", UserSession.getCurrent().profile.firstName);
        assertTrue(server.requests().contains("POST /api/get_series_result"));
        // No log line may contain the account's email address.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains(EMAIL));
    }

    @Test
    public void seriesSyncErrorAtLaunchCanBeIgnored() throws Exception {
        storeSession(refreshToken(server), 600);
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTask work is queued in tasks instead of running, so each step can be released in
        // order: the refresh first, then the series sync its result starts.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        Robolectric.buildActivity(MainActivity.class).setup();
        run(tasks.remove(0));  // the refresh
        // The key is changed only after the refresh has run, so the refresh succeeds and only the
        // sync is refused, with the code shown in the message.
        AccountServerSettings.set(server, "apiKey", "autre");
        AlertDialog d = dialogAfter(() -> {
            // Idling the main looper delivers the refresh result, which queues the sync task that
            // the next line runs.
            shadowOf(Looper.getMainLooper()).idle();
            run(tasks.remove(0));  // the series sync, refused
        });
        assertEquals("Impossible de mettre à jour votre progression", title(d));
        assertEquals("Une erreur est survenue (LSP401)", message(d));
        assertEquals("Réessayer", button(d, DialogInterface.BUTTON_POSITIVE));
        // Ignoring the sync error still opens the main screen.
        press(d, DialogInterface.BUTTON_NEGATIVE);
        assertOpensMain();
    }

    /**
     * Runs a captured task on its own thread and waits for it, so its network call is off the main
     * looper yet finished before the test goes on; an interruption fails the test.
     */
    private static void run(Runnable task) {
        Thread t = new Thread(task);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void networkFailureAtLaunchOffersOfflineMode() throws Exception {
        storeSession(refreshToken(server), 600);
        // The socket from dropConnections is closed when the try block ends.
        try (ServerSocket down = dropConnections(server)) {
            AlertDialog first = launchDialog();
            assertEquals("Connexion impossible", title(first));
            assertEquals("Réessayer", button(first, DialogInterface.BUTTON_POSITIVE));

            // Retry fails the same way; the second dialog then offers offline mode, which opens
            // the main screen with the stored session and its profile.
            AlertDialog d = dialogAfter(() -> press(first, DialogInterface.BUTTON_POSITIVE));
            assertEquals("Connexion impossible", title(d));
            assertEquals("Mode hors ligne", button(d, DialogInterface.BUTTON_NEGATIVE));
            press(d, DialogInterface.BUTTON_NEGATIVE);
            assertOpensMain();
            assertTrue(SessionState.loaded);
            assertEquals("Jean", UserSession.getCurrent().profile.firstName);
        }
    }

    @Test
    public void httpErrorAtLaunchOffersRetryOrIgnore() throws Exception {
        storeSession(refreshToken(server), 600);
        // A refused request gives the generic error dialog rather than a connection one.
        AccountServerSettings.set(server, "apiKey", "autre");
        AlertDialog d = launchDialog();
        assertEquals("Une erreur est survenue", title(d));
        assertEquals("Ignorer", button(d, DialogInterface.BUTTON_NEGATIVE));
        press(d, DialogInterface.BUTTON_NEGATIVE);
        assertOpensMain();
        assertTrue(SessionState.loaded);
        assertNotNull(UserSession.getCurrent());

        // Clears the intent left by the first launch and resets the loaded flag, so the second
        // wait and the final check see only the retry path.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SessionState.loaded = false;
        d = launchDialog();
        // The key is restored before Réessayer is pressed, so the retry succeeds; unlike Ignorer,
        // that path leaves SessionState.loaded false.
        AccountServerSettings.set(server, "apiKey", "YOUR_API_KEY");
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertOpensMain();
        assertFalse(SessionState.loaded);
    }

    @Test
    public void revokedTokenAtLaunchLogsOut() throws Exception {
        // A revoked token at launch gives a dialog with no retry button; dismissing it opens the
        // main screen signed out.
        storeSession("revoque", 600);
        AlertDialog d = launchDialog();
        assertEquals("Connexion impossible", title(d));
        assertEquals("Votre session n'est plus valide. Veuillez vous reconnecter via l'onglet Mon compte.", message(d));
        assertNull(button(d, DialogInterface.BUTTON_POSITIVE));
        press(d, DialogInterface.BUTTON_NEGATIVE);
        assertOpensMain();
        assertNull(prefs.getString("KEY_REFRESH_TOKEN", null));
        assertNull(UserSession.getCurrent());
    }
}
