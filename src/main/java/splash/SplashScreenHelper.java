package splash;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;

import com.ixtedor.R;

public class SplashScreenHelper {
    public final Activity activity;

    public SplashScreenHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Resolves the splash screen attributes of the activity's theme
     * and then applies the post-splash theme.
     */
    public void applySplashTheme() {
        // One TypedValue is reused for every lookup, and each resolve overwrites the previous
        // result.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = activity.getTheme();

        theme.resolveAttribute(R.attr.windowSplashScreenBackground, typedValue, true);

        if (theme.resolveAttribute(R.attr.windowSplashScreenAnimatedIcon, typedValue, true)) {
            theme.getDrawable(typedValue.resourceId);
        }

        theme.resolveAttribute(R.attr.splashScreenIconSize, typedValue, true);

        // The post-splash theme is applied last, after the splash attributes have been read from
        // the current theme.
        applyPostSplashTheme(theme, typedValue);
    }

    /**
     * Applies the post-splash theme, if available.
     * @param theme the current theme of the activity
     * @param typedValue the typed value to resolve the theme attributes
     */
    public final void applyPostSplashTheme(Resources.Theme theme, TypedValue typedValue) {
        // The theme changes only for a resolved, non-null resource id; otherwise the current theme
        // stays.
        if (theme.resolveAttribute(R.attr.postSplashScreenTheme, typedValue, true) && typedValue.resourceId != Resources.ID_NULL) {
            activity.setTheme(typedValue.resourceId);
        }
    }
}
