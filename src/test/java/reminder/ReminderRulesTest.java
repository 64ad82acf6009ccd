/*
 * Checks under Robolectric when ReminderScheduler sets its single daily RTC alarm, and when firing
 * that alarm posts a notification. It also checks how the account settings screen reacts once the
 * backend has gone away. Every test starts from reset() in ReminderTestSupport, so preferences,
 * the session and the shared BackendServer are empty. The scheduling tests read the alarm back
 * through the AlarmManager shadow. The notification tests fire the alarm by hand and count the
 * notifications that are showing.
 */
package reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static reminder.ReminderTestSupport.*;
import static support.MainLooper.waitFor;

import android.app.NotificationManager;

import android.view.View;

import com.ixtedor.MainBottomNavActivity;
import com.ixtedor.R;
import com.ixtedor.settings.SettingsAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import backend.BackendServer;
import prefs.AppPrefs;

/** The scheduling rule (today, or tomorrow when past or under a minute away), the last-launch rule, the offline update. */
@RunWith(RobolectricTestRunner.class)
public class ReminderRulesTest {

    @Before
    public void setUp() {
        reset();
    }

    /** Schedules at now + the given seconds (seconds dropped) and returns the trigger time. */
    private static double scheduleIn(int seconds) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.SECOND, seconds);
        // Only the hour and minute of now plus seconds reach the scheduler, so the seconds part of
        // the target is dropped before scheduling.
        ReminderScheduler.scheduleReminder(app(), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        // The scheduler must store the hour and minute it was given in preferences; they are read
        // back as ints, with -1 when absent.
        assertEquals(at.get(Calendar.HOUR_OF_DAY), AppPrefs.get(app()).getInt("KEY_REMINDER_HOUR", -1));
        assertEquals(at.get(Calendar.MINUTE), AppPrefs.get(app()).getInt("KEY_REMINDER_MINUTE", -1));
        // Zeroing the seconds turns the result into the alarm's offset from the requested minute.
        // For example, at 10:15:40 plus 180 s the target is 10:18:40, the scheduler gets 10:18,
        // the base becomes 10:18:00, and an alarm kept for today gives 0.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return dailyAlarm().triggerAtTime - at.getTimeInMillis();
    }

    @Test
    public void aTimeLaterTodayIsKeptAndOnePastOrUnderAMinuteAwayMovesToTomorrow() {
        // With 60 s the requested minute is already under a minute away: at 10:15:40 it is 10:16,
        // only 20 s off, so the alarm moves to tomorrow. The tomorrow checks allow one hour and
        // one second, which also admits a 23- or 25-hour day across a clock change.
        double day = 24 * 3600 * 1000d;
        // 3 minutes ahead: today, at the minute
        assertEquals(0, scheduleIn(3 * 60), 1000);
        // already past: tomorrow, same time
        assertEquals(day, scheduleIn(-5 * 60), 3600 * 1000 + 1000);
        // the coming minute, ahead but less than a minute away: tomorrow
        assertEquals(day, scheduleIn(60), 3600 * 1000 + 1000);
        // rescheduling replaces the alarm rather than adding one
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    /**
     * Returns how many notifications are showing after one firing of the daily alarm. The last
     * launch is set minutesAgo minutes back, or left as it is when minutesAgo is negative.
     */
    private static int postedAfterLaunch(long minutesAgo) {
        // Cancelling first makes the count cover only this firing, since the test calls this
        // several times in a row.
        app().getSystemService(NotificationManager.class).cancelAll();
        if (minutesAgo >= 0) {
            AppPrefs.get(app()).edit().putLong("KEY_LAST_APP_LAUNCHED", System.currentTimeMillis() - minutesAgo * 60000).commit();
        }
        // Scheduling again replaces the previous call's alarm, so dailyAlarm still finds exactly
        // one; the hour does not matter because the alarm is fired by hand.
        ReminderScheduler.scheduleReminder(app(), 12, 0);
        // fireAlarm sends the alarm's pending intent, and idle(0) runs the main-looper work it
        // queued, so any notification is posted before the count.
        alarms().fireAlarm(dailyAlarm());
        idle(0);
        return notifications().size();
    }

    @Test
    public void theReminderIsPostedOnlyWhenTheAppWasNotOpenedInTheLastHour() {
        assertEquals("never opened", 1, postedAfterLaunch(-1));
        // 61 and 59 minutes sit on either side of the one-hour threshold: just over posts the
        // reminder, just under does not.
        assertEquals(1, postedAfterLaunch(61));
        assertEquals(0, postedAfterLaunch(59));

        Robolectric.buildActivity(MainBottomNavActivity.class).setup();
        idle(0);
        assertEquals("the main screen was just opened", 0, postedAfterLaunch(-1));
    }

    @Test
    public void anAccountUpdateWithoutNetworkSaysSoAndKeepsTheForm() throws Exception {
        BackendServer server = BackendServer.shared();
        signIn(server);
        SettingsAccountActivity account = Robolectric.buildActivity(SettingsAccountActivity.class).setup().get();
        account.passwordInput.setText(PASSWORD);
        // Stopping the server after the screen is built makes the click's request fail at the
        // network level rather than with an error response.
        server.stop();
        account.button.performClick();
        // The request runs off the main thread; waitFor pumps the main looper until the progress
        // view is hidden, which ends the failed attempt.
        waitFor("the network error", () -> account.progress.getVisibility() == View.GONE);
        assertEquals(account.getString(R.string.verifiez_connexion_internet), ShadowToast.getTextOfLatestToast());
        // The activity stays open, so the form and its typed password remain for another try.
        assertFalse(account.isFinishing());
    }
}
