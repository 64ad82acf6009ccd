/*
 * Settings row with a title, an optional description and an optional value text, built on
 * SelectableFrameLayout. The constructor inflates the row layout and keeps the three text views in
 * public fields for subclasses and callers. It then hides the title when the inherited title is
 * null and passes the inherited description through setDescription. setEnabled forwards the
 * enabled state to all three texts so they render disabled together with the row.
 */
package com.ixtedor.settings.rows;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtedor.R;

import settings.ui.SelectableFrameLayout;

public class SettingsRowSimpleView extends SelectableFrameLayout {

    public TextView titleView;
    public TextView descriptionView;
    public TextView valueView;

    public SettingsRowSimpleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflate the content
        inflate(getContext(), R.layout.view_settings_row_simple, this);

        // Retrieve the views
        titleView = findViewById(R.id.view_settings_row_simple_title);
        descriptionView = findViewById(R.id.view_settings_row_simple_description);
        valueView = findViewById(R.id.view_settings_row_simple_value);

        // Set the title and description
        if (title != null) {
            titleView.setText(title);
        } else {
            // GONE rather than INVISIBLE, so a missing title takes no space in the row.
            titleView.setVisibility(View.GONE);
        }
        setDescription(description);
    }

    public void hideValue() {
        valueView.setVisibility(View.GONE);
    }

    public void setDescription(String description) {
        if (description != null) {
            descriptionView.setText(description);
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            // The text is cleared as well as hidden, so no old description stays in the view.
            descriptionView.setText("");
            descriptionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
        descriptionView.setEnabled(enabled);
        valueView.setEnabled(enabled);
    }

    /**
     * Makes the value visible again, which undoes an earlier hideValue.
     */
    public void setValue(String text) {
        valueView.setText(text);
        valueView.setVisibility(View.VISIBLE);
    }
}
