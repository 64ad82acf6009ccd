/*
 * Handles the time chosen in the dialog. It stores the time on the row, reschedules the reminder
 * when the linked switch is on, then refreshes the displayed time.
 */
package com.ixtedor.settings.rows;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import app.settings.listeners.ReminderTimePickerListener;

import reminder.ReminderScheduler;

public class TimePickerListener implements TimePickerDialog.OnTimeSetListener {

    public final SettingsRowTimePickerView view;

    public TimePickerListener(SettingsRowTimePickerView view) {
        this.view = view;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int min) {
        // The parameter named view shadows the field, so this.view is needed to reach the row.
        this.view.hour = hour;
        this.view.minute = min;

        // If the reminder switch is ON, reschedule the alarm
        ReminderTimePickerListener listener = (ReminderTimePickerListener) this.view.listener;
        if (listener.switchView.switchView.isChecked()) {
            ReminderScheduler.scheduleReminder(listener.settingsView.getContext(), hour, min);
        }

        // Update the time text
        this.view.updateTimeText();
    }
}
