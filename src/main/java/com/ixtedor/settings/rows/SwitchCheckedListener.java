/*
 * Reacts to the reminder switch changing state. Turning it on schedules a reminder at the time
 * held by the linked time-picker row and enables that row. Turning it off cancels the pending
 * alarm, stores false under the scheduled flag in preferences and disables the row. Both branches
 * need the row's listener, cast to ReminderSwitchListener, to reach the time picker and the
 * context of the settings view.
 */
package com.ixtedor.settings.rows;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.settings.listeners.ReminderSwitchListener;

import com.ixtedor.notifications.NotificationBroadcastReceiver;

import reminder.ReminderScheduler;

import prefs.AppPrefs;

public class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingsRowSwitchView view;

    public SwitchCheckedListener(SettingsRowSwitchView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With no listener set, the switch only toggles visually; nothing is scheduled or
        // cancelled.
        if (view.listener != null) {
            ReminderSwitchListener listener = (ReminderSwitchListener) view.listener;
            if (isChecked) {
                // Schedule the new reminder
                Integer hour = listener.timePicker.getHour();
                Integer minute = listener.timePicker.getMinute();
                // If no time has been chosen yet, nothing is scheduled, but the time row is still
                // enabled so a time can be picked.
                if (hour != null && minute != null) {
                    ReminderScheduler.scheduleReminder(listener.settingsView.getContext(), hour, minute);
                }

                // Enable the row
                listener.timePicker.setEnabled(true);
            } else {
                // Cancel the reminder
                Context context = listener.settingsView.getContext();
                // AlarmManager.cancel removes only alarms whose PendingIntent matches this one, so
                // the request code 0, the receiver target and the flags must agree with those used
                // when the reminder was scheduled.
                PendingIntent reminderNotificationPendingIntent = PendingIntent.getBroadcast(
                        context, 0, new Intent(context, NotificationBroadcastReceiver.class), ReminderScheduler.pendingIntentFlags());
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(reminderNotificationPendingIntent);

                // Update the preference
                SharedPreferences prefs = AppPrefs.get(context);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("KEY_IS_REMINDER_SCHEDULED", false);
                // apply writes the change to disk in the background and does not block the switch
                // callback.
                editor.apply();

                // Disable the row
                listener.timePicker.setEnabled(false);
            }
        }
    }
}
