/*
 * Checks two launch paths, using launchToMain and raw activity controllers. On a first start the
 * app lands on the series tab and asks for analytics consent once, keeping the answer in the app
 * preferences. A start from the reminder notification closes at once when the app is already open,
 * but launches normally when it is the task root.
 */
package com.ixtedor;

import static com.ixtedor.LaunchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.MainLooper.waitFor;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixtedor.quiz.QuizChoiceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;
import prefs.AppPrefs;

/** Launch: first start, start from the reminder notification (stored sessions: AccountSessionTest). */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    private BackendServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = server();
        prefs = AppPrefs.get(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstLaunchOpensSeriesTabAndAsksConsentOnce() {
        MainBottomNavActivity main = launchToMain();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_activity_bottom_nav_container) instanceof QuizChoiceFragment);
        assertEquals(R.id.menu_series, ((BottomNavigationView) main.findViewById(R.id.main_activity_bottom_navigation)).getSelectedItemId());
        // The default of true makes the check pass only when the launch explicitly stored false,
        // not when the key is simply absent.
        assertFalse(prefs.getBoolean("KEY_IS_USER_SUBSCRIBED", true));

        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertEquals(main.getString(R.string.consent_analytics_content), ((TextView) consent.findViewById(android.R.id.message)).getText().toString());
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the answer", () -> !consent.isShowing());
        assertFalse(prefs.getBoolean("KEY_CONSENT_ANALYTICS_ACCEPTED", true));

        // The answer is kept: the next launch asks nothing.
        launchToMain();
        // Both launches send GET /status, so a last index beyond the first means the second launch
        // has reached its status check and a consent dialog would have appeared by now.
        waitFor("the service status", () -> server.requests().lastIndexOf("GET /status") > server.requests().indexOf("GET /status"));
        assertNull(newDialog(consent));
    }

    @Test
    public void openedFromNotificationWhileAppIsOpenCloses() {
        Intent fromNotification = launcherIntent().putExtra("KEY_FROM_NOTIFICATION", true);
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class, fromNotification);
        // Not being the task root stands for the app being already open when the notification is
        // tapped.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.setup();
        assertTrue(second.get().isFinishing());
        // Idling two seconds lets any delayed start fire before the check that nothing was
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // As the task's root (the app was not open) the same intent launches normally.
        Robolectric.buildActivity(MainActivity.class, fromNotification).setup();
        // nextStarted returns null for any other activity, so this asserts the class as well as
        // the start.
        assertNotNull(nextStarted(MainBottomNavActivity.class));
    }
}
