/*
 * Holds the time picker row and the settings root view that the reminder switch acts on.
 * SettingsActivity creates it with both and attaches it to the switch row.
 */
package app.settings.listeners;

import android.view.View;

import com.ixtedor.settings.rows.SettingsRowSwitchView;
import com.ixtedor.settings.rows.SettingsRowTimePickerView;

/**
 * Ties the reminder switch to the time row it enables and schedules from.
 */
public final class ReminderSwitchListener implements SettingsRowSwitchView.SwitchListener {

    public final SettingsRowTimePickerView timePicker;
    public final View settingsView;

    public ReminderSwitchListener(SettingsRowTimePickerView timePicker, View settingsView) {
        this.timePicker = timePicker;
        this.settingsView = settingsView;
    }
}
