/*
 * Keeps app flags and per-series quiz results in the preferences from AppPrefs.get, under fixed
 * key names. Results for a series live under two keys ending in its id; saveStats writes both
 * together and getStats reads them only when both exist. getBooleans serves AppUtils.hasAccess for
 * the premium SKU ids, and the flag written by setSubscribed is read there as
 * KEY_IS_USER_SUBSCRIBED.
 */
package app.support;

import prefs.AppPrefs;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixtedor.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Static access to the preferences from AppPrefs.get. All writes use apply(), so they are asynchronous
 * and report no failure.
 */
public final class PreferenceStore {

    /**
     * Quiz results for one series, the number of failures and the success rate, as stored by
     * saveStats.
     */
    public static class Stats {

        public int failures;
        public int successRate;

        public Stats(int failures, int successRate) {
            this.failures = failures;
            this.successRate = successRate;
        }
    }

    public static Map<String, Boolean> getBooleans(Context context, String[] keys) {
        SharedPreferences preferences = AppPrefs.get(context);
        HashMap<String, Boolean> map = new HashMap<>();
        // Each key gets an entry, false when unset; an empty array gives an empty map, and
        // repeated keys collapse to one entry.
        for (String str : keys) {
            map.put(str, Boolean.valueOf(preferences.getBoolean(str, false)));
        }
        return map;
    }

    /**
     * Returns null when no choice was ever stored, so callers can tell an unanswered prompt from a
     * refusal (false).
     */
    public static Boolean getAnalyticsConsent(Context context) {
        SharedPreferences preferences = AppPrefs.get(context);
        if (preferences.contains("KEY_CONSENT_ANALYTICS_ACCEPTED")) {
            return Boolean.valueOf(preferences.getBoolean("KEY_CONSENT_ANALYTICS_ACCEPTED", false));
        }
        return null;
    }

    public static boolean isReminderScheduled(Context context) {
        return AppPrefs.get(context).getBoolean("KEY_IS_REMINDER_SCHEDULED", false);
    }

    public static PreferenceStore.Stats getStats(Context context, int seriesId) {
        SharedPreferences preferences = AppPrefs.get(context);
        // For series 4, both KEY_NB_FAUTES_4 and KEY_TAUX_REUSSITE_4 must exist; if either is
        // missing the result is null, not zeros.
        if (!preferences.contains("KEY_NB_FAUTES_" + seriesId)) {
            return null;
        }
        if (!preferences.contains("KEY_TAUX_REUSSITE_" + seriesId)) {
            return null;
        }
        return new PreferenceStore.Stats(preferences.getInt("KEY_NB_FAUTES_" + seriesId, 0), preferences.getInt("KEY_TAUX_REUSSITE_" + seriesId, 0));
    }

    public static void saveStats(Context context, int seriesId, int count, int successRate) {
        SharedPreferences.Editor edit = AppPrefs.get(context).edit();
        // The count parameter is stored as the failure count that getStats reads back.
        edit.putInt("KEY_NB_FAUTES_" + seriesId, count);
        edit.putInt("KEY_TAUX_REUSSITE_" + seriesId, successRate);
        edit.apply();
    }

    public static void setAnalyticsConsent(Context context, boolean granted) {
        SharedPreferences.Editor edit = AppPrefs.get(context).edit();
        edit.putBoolean("KEY_CONSENT_ANALYTICS_ACCEPTED", granted);
        // Only a grant records the timestamp, the shown text and the offered options; a refusal
        // writes just the flag and leaves values from an earlier grant in place.
        if (granted) {
            long time = new Date().getTime();
            String string = context.getString(R.string.consent_analytics_content);
            // The options are stored as the accept and refuse labels joined by " - ".
            String concat = context.getString(R.string.accepter)
                    .concat(" - ")
                    .concat(context.getString(R.string.refuser));
            edit.putLong("KEY_CONSENT_ANALYTICS_TIMESTAMP", time);
            edit.putString("KEY_CONSENT_ANALYTICS_MESSAGE", string);
            edit.putString("KEY_CONSENT_ANALYTICS_OPTIONS_PROPOSEES", concat);
        }
        edit.apply();
    }

    public static void saveBooleans(Context context, Map<String, Boolean> booleanMap) {
        SharedPreferences.Editor edit = AppPrefs.get(context).edit();
        for (Map.Entry<String, Boolean> entry : booleanMap.entrySet()) {
            // A null value in the map throws on booleanValue(), and apply is then never reached,
            // so nothing from the map is written.
            edit.putBoolean(entry.getKey(), entry.getValue().booleanValue());
        }
        edit.apply();
    }

    public static void setSubscribed(Context context, boolean subscribed) {
        SharedPreferences.Editor edit = AppPrefs.get(context).edit();
        edit.putBoolean("KEY_IS_USER_SUBSCRIBED", subscribed);
        edit.apply();
    }
}
