/*
 * Category header for a settings screen: it inflates its layout into itself and shows the title
 * taken from the view's XML attribute.
 */
package com.ixtedor.settings.rows;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtedor.R;

public class SettingsCategoryView extends FrameLayout {

    public SettingsCategoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflate the content
        inflate(getContext(), R.layout.view_settings_category, this);

        // Retrieve the title attribute
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SettingsCategoryView, 0, 0);
        // Index 0 is the first attribute of the SettingsCategoryView styleable; if the attribute
        // is absent this is null, and setText then shows empty text.
        final String title = a.getString(0);
        a.recycle();

        // Update the view's title
        ((TextView) findViewById(R.id.view_settings_category_title)).setText(title);
    }

}
