/*
 * Every caller reaches the same default preferences file, so all keys share one namespace.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's one preference store: every key is read and written in the default shared preferences.
 */
public final class AppPrefs {

    public static SharedPreferences get(Context context) {
        // Returns the framework's default store for the context.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
