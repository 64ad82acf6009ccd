/*
 * Exercises the daily reminder from each entry point: the series list's reminder button and its
 * dialog, the alarm posting a notification, and the settings screens, along with purchase restore,
 * sign-out and account editing reached from settings. reset returns the in-process BackendServer,
 * so tests can check the requests it received and call its endpoints directly. Network work
 * finishes off the main thread and is awaited with waitFor, while posted UI work is run with idle.
 */
package reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static reminder.ReminderTestSupport.*;
import static support.MainLooper.waitFor;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClientImpl;
import com.ixtedor.MainActivity;
import com.ixtedor.MainBottomNavActivity;
import com.ixtedor.R;
import com.ixtedor.assets_manager.ManageAssetsActivity;
import com.ixtedor.quiz.QuizSeriesRepository;
import com.ixtedor.settings.SettingsAccountActivity;
import com.ixtedor.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.account.UserSession;
import app.billing.PremiumProduct;
import app.support.AppUtils;
import app.support.PreferenceStore;
import backend.BackendServer;
import okhttp3.Response;
import prefs.AppPrefs;

/** Issue 8's jobs, each from its real start: the series list's button, the alarm, both settings screens. */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = reset();
    }

    private MainBottomNavActivity mainScreen() {
        // idle(0) lets the fragments and their posted work settle before any view is looked up.
        MainBottomNavActivity main = Robolectric.buildActivity(MainBottomNavActivity.class).setup().get();
        idle(0);
        return main;
    }

    private static Dialog openReminderDialog(MainBottomNavActivity main) {
        View fab = main.findViewById(R.id.activity_choix_quiz_fab_reminder);
        // Asserting visibility before the tap makes a hidden button fail here rather than at a
        // later, less clear step.
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The listener only receives the time when the positive button is clicked; idle(0) then
        // runs the work it posted.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void reminderButtonOffersTheCurrentQuarterHourAndYesSchedulesIt() {
        MainBottomNavActivity main = mainScreen();
        Calendar now = Calendar.getInstance();
        // Integer division rounds the minutes down to the quarter hour: 14:37 gives 37 / 15 = 2,
        // times 15 = 30, so 14h30 is expected in the title.
        int hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE) / 15 * 15;
        Dialog dialog = openReminderDialog(main);
        String title = ((TextView) dialog.findViewById(R.id.dialog_schedule_reminder_title)).getText().toString();
        assertTrue(title, title.contains(AppUtils.formatTime(hour, minute)));

        // Saying yes schedules the offered time, records the reminder as scheduled and hides the
        // button.
        dialog.findViewById(R.id.dialog_schedule_reminder_oui_button).performClick();
        idle(0);
        assertAlarmAt(hour, minute);
        assertEquals("Rappel activ\u00e9", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceStore.isReminderScheduled(app()));
        assertEquals(View.GONE, main.findViewById(R.id.activity_choix_quiz_fab_reminder).getVisibility());
    }

    @Test
    public void doNotAskHidesTheButtonForGoodAndPersonnaliserSchedulesThePickedTime() {
        MainBottomNavActivity main = mainScreen();
        Dialog dialog = openReminderDialog(main);
        ((CheckBox) dialog.findViewById(R.id.dialog_schedule_reminder_do_not_ask_again)).setChecked(true);
        dialog.cancel();
        idle(0);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.activity_choix_quiz_fab_reminder).getVisibility());
        assertEquals(View.GONE, mainScreen().findViewById(R.id.activity_choix_quiz_fab_reminder).getVisibility());

        // Clearing the preferences brings the button back for the second case.
        AppPrefs.get(app()).edit().clear().commit();
        main = mainScreen();
        // The personnaliser button opens a TimePickerDialog whose time becomes the alarm.
        openReminderDialog(main).findViewById(R.id.dialog_schedule_reminder_personnaliser_button).performClick();
        idle(0);
        pickTime(7, 45);
        assertAlarmAt(7, 45);
        assertEquals(View.GONE, main.findViewById(R.id.activity_choix_quiz_fab_reminder).getVisibility());
    }

    @Test
    public void alarmPostsTheNotificationNamingTheFirstSeriesWithoutStatsAndItOpensTheApp() throws Exception {
        // Only series 0 has stats, so the notification must name series 1, the first series
        // without any.
        PreferenceStore.saveStats(app(), QuizSeriesRepository.INSTANCE.getSeries(0).serieNumber, 3, 85);
        ReminderScheduler.scheduleReminder(app(), 18, 0);
        // The daily alarm is fired directly instead of waiting for its time.
        alarms().fireAlarm(dailyAlarm());
        idle(0);

        assertEquals(1, notifications().size());
        Notification n = notifications().getAllNotifications().get(0);
        assertEquals("CHANNEL_RAPPEL_SERIE", n.getChannelId());
        assertNotNull(app().getSystemService(NotificationManager.class).getNotificationChannel("CHANNEL_RAPPEL_SERIE"));
        assertEquals(R.drawable.ic_notification_small, n.getSmallIcon().getResId());
        String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertEquals("Pr\u00e9parez-vous avec le test : "
                + QuizSeriesRepository.INSTANCE.getSeries(1).getTitle(app()) + " !", text);

        // Sending the content PendingIntent must start MainActivity marked as coming from the
        // notification.
        n.contentIntent.send();
        idle(0);
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("KEY_FROM_NOTIFICATION", false));
    }

    @Test
    public void settingsSwitchCancelsAndRestoresTheReminderAndTheTimeRowReschedulesIt() {
        // Scheduled before settings opens, so the switch and the time row show it as soon as the
        // screen is created.
        ReminderScheduler.scheduleReminder(app(), 8, 30);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(settings.reminderSwitch.switchView.isChecked());
        assertEquals("08h30", settings.reminderTime.valueView.getText().toString());
        assertEquals(settings.getString(R.string.reminder_heure), settings.reminderTime.titleView.getText().toString());

        // Switching off cancels the alarm, clears the flag and disables the time row; switching on
        // again restores the same 08h30 alarm.
        settings.reminderSwitch.performClick();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertFalse(PreferenceStore.isReminderScheduled(app()));
        assertFalse(settings.reminderTime.isEnabled());

        settings.reminderSwitch.performClick();
        assertAlarmAt(8, 30);
        assertTrue(PreferenceStore.isReminderScheduled(app()));

        // The time row opens the picker, and the picked time replaces the alarm and the shown
        // value.
        settings.reminderTime.performClick();
        pickTime(21, 15);
        assertAlarmAt(21, 15);
        assertEquals("21h15", settings.reminderTime.valueView.getText().toString());
    }

    @Test
    public void restoreRefreshesTheScreenAndDownloadsOpenThePacksScreen() {
        // Billing is connected with a recorded purchase of the yearly subscription, so the restore
        // finds premium active.
        BillingClientImpl.connected = true;
        BillingClientImpl.pay("subs", PremiumProduct.ACADEMY_ONE_YEAR_30_EUROS.productId, true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Nobody is signed in, so the account rows stay hidden.
        assertEquals(View.GONE, settings.accountGroup.getVisibility());
        assertEquals(View.GONE, settings.restoreRow.descriptionView.getVisibility());

        settings.restoreRow.performClick();
        // The restore completes off the main thread; waitFor polls until the value hides, after
        // which the description says premium is active.
        waitFor("the restore", () -> settings.restoreRow.valueView.getVisibility() == View.GONE);
        assertEquals(settings.getString(R.string.reminder_acces_premium_actif),
                settings.restoreRow.descriptionView.getText().toString());

        settings.findViewById(R.id.activity_settings_downloads).performClick();
        assertEquals(ManageAssetsActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signOutFromTheAccountTabRevokesTheTokenAndShowsTheSignedOutTab() throws Exception {
        // signIn returns the refresh token, kept to check later that the server revoked it.
        String refreshToken = signIn(server);
        ActivityController<MainBottomNavActivity> controller = Robolectric.buildActivity(MainBottomNavActivity.class).setup();
        MainBottomNavActivity main = controller.get();
        main.bottomNav.setSelectedItemId(R.id.menu_compte);
        // One second of looper time lets the switch to the account tab finish before its button is
        // tapped.
        idle(1000);
        main.findViewById(R.id.fragment_compte_not_premium_v2_settings_floating_button).performClick();
        SettingsActivity settings = next(main, SettingsActivity.class);
        assertEquals(View.VISIBLE, settings.accountGroup.getVisibility());

        settings.findViewById(R.id.activity_settings_sign_out).performClick();
        assertTrue(settings.isFinishing());
        // The session is cleared at once, while the sign-out request reaches the server
        // afterwards, hence the wait.
        assertNull(UserSession.getCurrent());
        waitFor("the sign-out request", () -> server.requests().contains("POST /api/signout"));
        // The revoked refresh token is now refused with 403 when used to refresh.
        try (Response response = post(server, "refresh_jwt", "refresh_token", refreshToken)) {
            assertEquals(403, response.code());
        }

        // Pausing and resuming makes the account tab redraw in its signed-out form.
        controller.pause().resume();
        idle(0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_compte_not_premium_v2_connecter_button).getVisibility());
    }

    @Test
    public void accountSettingsRejectAWrongPasswordThenSaveAndClose() throws Exception {
        signIn(server);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.activity_settings_account).performClick();
        SettingsAccountActivity account = next(settings, SettingsAccountActivity.class);
        assertEquals("Julie", account.firstnameInput.getText().toString());

        account.firstnameInput.setText("Juliette");
        // A wrong current password brings an error dialog, keeps the screen open and hides the
        // progress bar.
        account.passwordInput.setText("not-the-password");
        account.button.performClick();
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.mot_de_passe_incorrect),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertFalse(account.isFinishing());
        assertEquals(View.GONE, account.progress.getVisibility());

        account.passwordInput.setText(PASSWORD);
        account.newPasswordInput.setText("Another-456");
        account.button.performClick();
        waitFor("the update", account::isFinishing);
        assertEquals(settings.getString(R.string.informations_mises_a_jour), ShadowToast.getTextOfLatestToast());
        // The new password now signs in, so the update reached the server.
        try (Response response = post(server, "signin", "email", EMAIL, "password", "Another-456")) {
            assertEquals(200, response.code());
        }
        // A freshly issued token carries the profile the server now holds: the first name changed
        // and the last name did not.
        UserSession updated = new UserSession("r", server.issueJwt(EMAIL, System.currentTimeMillis() / 1000 + 60));
        assertEquals("Juliette", updated.profile.firstName);
        assertEquals("Bernard", updated.profile.name);
    }
}
