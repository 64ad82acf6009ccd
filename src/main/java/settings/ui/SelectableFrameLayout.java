/*
 * A base row layout that, on API 23 and later, resolves the theme's selectable-item background and
 * sets it as the row's foreground. It then reads the row's title and description from its
 * SettingsRow XML attributes. Both strings are set once, during construction, and are null when
 * the attribute is absent.
 */
package settings.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.ixtedor.R;

public abstract class SelectableFrameLayout extends FrameLayout {
    ///////////////////////////// INSTANCE DATA

    public String title;
    public String description;

    ///////////////////////////// CONSTRUCTOR

    public SelectableFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        /* Set the foreground item. */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final TypedValue typedValue = new TypedValue();
            final Resources.Theme currentTheme = getContext().getTheme();
            // Passing true resolves references, so resourceId names the drawable itself rather
            // than an attribute that points to it.
            currentTheme.resolveAttribute(
                    android.R.attr.selectableItemBackground,
                    typedValue,
                    true
            );

            setForeground(ContextCompat.getDrawable(
                            getContext(),
                            typedValue.resourceId
            ));
        }

        final TypedArray array =
                getContext().obtainStyledAttributes(attrs, R.styleable.SettingsRow, 0, 0);
        // Index 1 fills title and index 0 fills description; this must stay in step with the
        // order of R.styleable.SettingsRow.
        title = array.getString(1);
        description = array.getString(0);
        // The array goes back to the pool here, so it must not be read after this line, and both
        // strings are copied out before it.
        array.recycle();
    }
}
