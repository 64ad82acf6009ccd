/*
 * Sets a daily repeating alarm that broadcasts to NotificationBroadcastReceiver at a given time of
 * day, and records the hour, minute and a scheduled flag in app preferences. The first trigger is
 * today at that time, or tomorrow once that is past or under a minute away.
 */
package reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.ixtedor.notifications.NotificationBroadcastReceiver;

import java.util.Calendar;

import prefs.AppPrefs;

public final class ReminderScheduler {
  public static int pendingIntentFlags() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // FLAG_IMMUTABLE only exists from API 23, hence the version check; FLAG_CANCEL_CURRENT drops
      // any earlier intent.
      return PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    } else {
      return PendingIntent.FLAG_CANCEL_CURRENT;
    }
  }

  public static void scheduleReminder(Context context, int hour, int minute) {
    Intent notificationIntent = new Intent(context, NotificationBroadcastReceiver.class);
    // Fixed request code 0 and target give every call the same PendingIntent, so rescheduling
    // replaces the alarm.
    PendingIntent pending =
        PendingIntent.getBroadcast(context, 0, notificationIntent, pendingIntentFlags());

    SharedPreferences prefs = AppPrefs.get(context);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("KEY_REMINDER_HOUR", hour);
    editor.putInt("KEY_REMINDER_MINUTE", minute);
    editor.apply();

    Calendar calNow = Calendar.getInstance();
    Calendar calTimeReminder = Calendar.getInstance();
    calTimeReminder.set(Calendar.HOUR_OF_DAY, hour);
    calTimeReminder.set(Calendar.MINUTE, minute);
    calTimeReminder.set(Calendar.SECOND, 0);

    // Push to the next day if the time has passed or is less than a minute away
    if (calNow.getTimeInMillis() > calTimeReminder.getTimeInMillis() - 60000L) {
      calTimeReminder.add(Calendar.DATE, 1);
    }

    long datetime = calTimeReminder.getTimeInMillis();

    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    am.setRepeating(AlarmManager.RTC, datetime, AlarmManager.INTERVAL_DAY, pending);

    SharedPreferences prefs2 = AppPrefs.get(context);
    SharedPreferences.Editor editor2 = prefs2.edit();
    editor2.putBoolean("KEY_IS_REMINDER_SCHEDULED", true);
    editor2.apply();
  }
}
