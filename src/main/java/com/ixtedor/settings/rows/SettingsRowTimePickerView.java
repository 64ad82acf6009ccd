/*
 * Settings row that holds an optional hour and minute and shows them in its value text. Clicks go
 * to TimePickerClickListener. TimePickerListener writes hour and minute directly, then calls
 * updateTimeText to refresh the display.
 */
package com.ixtedor.settings.rows;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.support.AppUtils;

import settings.ui.TimePickerClickListener;

public class SettingsRowTimePickerView extends SettingsRowSimpleView {

    /**
     * Null until a time is set; a formatted time appears only when both hour and minute are
     * non-null.
     */
    public Integer hour;
    public Integer minute;

    public TimePickerRowListener listener;

    public SettingsRowTimePickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOnClickListener(new TimePickerClickListener(this));
    }

    public final void updateTimeText() {
        if (hour != null && minute != null) {
            valueView.setText(AppUtils.formatTime(hour, minute));
        } else {
            // Placeholder shown while either hour or minute is still null.
            valueView.setText(" - ");
        }
    }

    //-------------------------------------------------------------------------//
    //Setters & Getters//
    //-----------------------------------------------------------------------//

    public Integer getHour() {
        return hour;
    }

    public Integer getMinute() {
        return minute;
    }

    /**
     * TimePickerListener casts the stored listener to ReminderTimePickerListener.
     */
    public void setListener(TimePickerRowListener listener) {
        this.listener = listener;
    }

    //-------------------------------------------------------------------------//
    //Interface//
    //-----------------------------------------------------------------------//

    public interface TimePickerRowListener {
    }
}
