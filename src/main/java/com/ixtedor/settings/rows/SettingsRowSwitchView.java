/*
 * Settings row with a title, an optional description and a SwitchCompat. After inflating, the
 * constructor hides a null title or description. It then attaches SwitchCheckedListener to the
 * switch's checked state and SwitchClickListener to clicks on the whole row. The listener field is
 * read back by SwitchCheckedListener and cast to ReminderSwitchListener, so it must hold that
 * type.
 */
package com.ixtedor.settings.rows;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.ixtedor.R;

import settings.ui.SelectableFrameLayout;
import settings.ui.SwitchClickListener;

public class SettingsRowSwitchView extends SelectableFrameLayout {

    public SwitchCompat switchView;

    public SwitchListener listener;

    public SettingsRowSwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflate the content
        inflate(getContext(), R.layout.view_settings_row_switch, this);

        // Retrieve the views
        TextView titleView = findViewById(R.id.view_settings_row_switch_title);
        TextView descriptionView = findViewById(R.id.view_settings_row_switch_description);
        switchView = findViewById(R.id.view_settings_row_switch_switch);

        // Set the texts
        if (title != null)
            titleView.setText(title);
        else
            titleView.setVisibility(View.GONE);
        if (description != null)
            descriptionView.setText(description);
        else
            descriptionView.setVisibility(View.GONE);

        // Set listeners
        switchView.setOnCheckedChangeListener(new SwitchCheckedListener(this));
        setOnClickListener(new SwitchClickListener(this));
    }

    /**
     * Only the switch's own clickability changes; the row's click listener set in the constructor
     * stays in place.
     */
    public void setCheckClickable(boolean isClickable) {
        switchView.setClickable(isClickable);
    }

    /**
     * CompoundButton fires the checked-change listener when the state really changes, so a
     * programmatic change also schedules or cancels the reminder.
     */
    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public void setListener(SwitchListener listener) {
        this.listener = listener;
    }

    /**
     * Declares no methods; SwitchCheckedListener casts the stored value to ReminderSwitchListener.
     */
    public interface SwitchListener {
    }
}
