/*
 * On API 31 and later the system draws the splash from the launch theme, so this helper only
 * applies the post-splash theme onto the activity's current theme, using a fresh TypedValue for
 * the lookup.
 */
package splash;

import android.app.Activity;
import android.util.TypedValue;

/**
 * From API 31 the system draws the splash screen from the launch theme itself, so only the
 * post-splash theme is applied.
 */
public final class SplashScreenHelper31 extends SplashScreenHelper {

    public SplashScreenHelper31(Activity activity) {
        super(activity);
    }

    @Override
    public void applySplashTheme() {
        applyPostSplashTheme(activity.getTheme(), new TypedValue());
    }
}
