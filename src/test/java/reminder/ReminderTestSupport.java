/*
 * Shared helpers for the reminder tests. reset() returns the app's static state, its preferences,
 * the billing stub and the shared BackendServer to empty, and it must run before each test. signIn
 * and post talk to that server over HTTP. alarms, notifications and dailyAlarm read the
 * Robolectric shadows of the system services, and dailyAlarm assumes exactly one alarm is pending.
 * nextOccurrence repeats the scheduler's today-or-tomorrow rule so that assertAlarmAt can compare
 * the real alarm against it. idle advances the main looper, and next builds the activity that
 * another one started.
 */
package reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClientImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.Calendar;

import app.account.UserSession;
import app.billing.BillingHelper;
import app.session.SessionState;
import backend.BackendServer;
import com.ixtedor.intersitial.PremiumBenefitsActivity;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;
import prefs.AppPrefs;

/** Clean state, the backend stand-in, the alarm and notification shadows, waiting. */
final class ReminderTestSupport {
    /**
     * These fixed credentials are shared by signIn and by the tests that type the password into a
     * form.
     */
    static final String EMAIL = "julie.bernard@example.org";
    static final String PASSWORD = "Secret-123";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signed out, no preferences, no billing client; the stand-in emptied, with no service status. */
    static BackendServer reset() {
        // Static fields outlive a single Robolectric test, so each one is cleared here by hand.
        UserSession.current = null;
        SessionState.loaded = false;
        PremiumBenefitsActivity.sawFirstPage = false;
        // commit writes synchronously, so the cleared preferences are in place before the test's
        // first step.
        AppPrefs.get(app()).edit().clear().commit();
        BillingHelper.billingClient = null;
        // This empties the billing stub's static Play Store and drops its client, matching the
        // null billingClient just above.
        BillingClientImpl.reset();
        BackendServer server = BackendServer.shared();
        server.reset();
        server.setStatus(83, null, 0, null, null);
        return server;
    }

    /** A signed-in user of the stand-in (signed in over its API); returns the refresh token. */
    static String signIn(BackendServer server) throws Exception {
        server.createActivatedAccount(EMAIL, PASSWORD, "Bernard", "Julie");
        JSONObject tokens = new JSONObject(post(server, "signin", "email", EMAIL, "password", PASSWORD).body().string());
        // UserSession.login stores both tokens on the app side; the refresh token is also returned
        // to the caller.
        UserSession.login(app(), tokens.getString("refreshToken"), tokens.getString("jwt"));
        return tokens.getString("refreshToken");
    }

    /** The test's own POST to the stand-in's API, with form fields given as name, value pairs. */
    static Response post(BackendServer server, String endpoint, String... fields) throws Exception {
        // The multipart form is built pair by pair, with fields[i] as the name and fields[i + 1]
        // as its value. For example, "email", EMAIL, "password", PASSWORD gives two parts, while
        // an odd count throws on the last name.
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < fields.length; i += 2) form.addFormDataPart(fields[i], fields[i + 1]);
        // Each call uses a new OkHttpClient and runs synchronously on the calling thread. The URL
        // is baseUrl followed by api/ and the endpoint, so baseUrl has to end with a slash. The
        // caller owns the Response; reading body().string(), as signIn does, closes it.
        return new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "api/" + endpoint)
                .header("X-API-Key", "YOUR_API_KEY").post(form.build()).build()).execute();
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(AlarmManager.class));
    }

    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(NotificationManager.class));
    }

    /** The one daily alarm, checked to be an RTC alarm repeating every day. */
    static ShadowAlarmManager.ScheduledAlarm dailyAlarm() {
        // Exactly one alarm must be pending; a second one would mean the scheduler added an alarm
        // instead of replacing it.
        assertEquals(1, alarms().getScheduledAlarms().size());
        // peekNextScheduledAlarm leaves the alarm in place, so dailyAlarm can be called again on
        // the same alarm.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        return alarm;
    }

    /** Next hour:minute:00 strictly after now, at least one minute ahead (the scheduler's rule). */
    static long nextOccurrence(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // A time less than a minute ahead, or already past, moves one day. For example, at
        // 11:59:30, nextOccurrence(12, 0) is only 30 s ahead, so it becomes 12:00 tomorrow, while
        // at 11:58:30 it stays today.
        if (c.getTimeInMillis() - 60000 < System.currentTimeMillis()) c.add(Calendar.DATE, 1);
        return c.getTimeInMillis();
    }

    static void assertAlarmAt(int hour, int minute) {
        // Both values are cast to double to use the delta form of assertEquals; the one-second
        // delta covers the clock moving on between scheduling and this check.
        assertEquals((double) nextOccurrence(hour, minute), (double) dailyAlarm().triggerAtTime, 1000d);
    }

    static void idle(long millis) {
        // This runs the main-looper tasks due within millis and moves the looper's clock forward
        // by that amount; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Builds and starts the activity the given one started last, which must be of this class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the same intent, so its extras reach it, and setup() takes it
        // through its startup lifecycle.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private ReminderTestSupport() {
    }
}
