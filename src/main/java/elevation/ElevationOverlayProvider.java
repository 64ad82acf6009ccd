/*
 * Reads the theme's elevation-overlay flag, overlay color, accent color and surface color once, at
 * construction, into final fields, together with the display density. Later changes to the theme
 * are not seen by an existing instance. Any attribute missing from the theme falls back to false
 * or to color 0, and a 0 color cannot be told apart from a resolved transparent black.
 */
package elevation;

import android.content.Context;

import com.ixtedor.R;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

/**
 * Helper class for constructing an elevation overlay.
 */
public class ElevationOverlayProvider
{
    /**
     * Math.round(5.1) gives the long 5, and the cast makes the constant the int 5.
     */
    public static final int ELEVATION_SCALE =
            (int) Math.round(5.1d);

    public final boolean overlayEnabled;
    public final int overlayColor;
    public final int accentColor;
    public final int surfaceColor;
    public final float density;

    public ElevationOverlayProvider(final Context context)
    {
        this.overlayEnabled =
                MaterialAttributes.resolveBoolean(
                        context,
                        R.attr.elevationOverlayEnabled,
                        false
                );
        this.overlayColor =
                MaterialColors.getColor(
                        context,
                        R.attr.elevationOverlayColor,
                        0
                );
        this.accentColor =
                MaterialColors.getColor(
                        context,
                        R.attr.elevationOverlayAccentColor,
                        0
                );
        this.surfaceColor =
                MaterialColors.getColor(
                        context,
                        R.attr.colorSurface,
                        0
                );
        this.density = context.getResources().getDisplayMetrics().density;
    }
}
