/*
 * Holds the switch row and the settings root view for the reminder time row. SettingsActivity
 * attaches it only after showing the stored time, so restoring that time never reaches this
 * listener.
 */
package app.settings.listeners;

import android.view.View;

import com.ixtedor.settings.rows.SettingsRowSwitchView;
import com.ixtedor.settings.rows.SettingsRowTimePickerView;

/**
 * Ties the reminder time row to the switch that decides whether a picked time is scheduled.
 */
public final class ReminderTimePickerListener implements SettingsRowTimePickerView.TimePickerRowListener {

    public final SettingsRowSwitchView switchView;
    public final View settingsView;

    public ReminderTimePickerListener(SettingsRowSwitchView switchView, View settingsView) {
        this.switchView = switchView;
        this.settingsView = settingsView;
    }
}
