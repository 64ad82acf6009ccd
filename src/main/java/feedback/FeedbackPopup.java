/*
 * shouldDisplay reads three AppPrefs values and the count of quizzes with stats. It returns false
 * early on the opt-out or when fewer than three quizzes have stats, then checks whether the time
 * since the last display has reached the chosen interval.
 */
package feedback;

import android.content.Context;
import android.content.SharedPreferences;

import app.support.AppUtils;
import prefs.AppPrefs;

/**
 * When the series list shows the feedback mini-survey instead of its closing message: never after
 * "never show again", only once three series are done, then at most every 30 days (7 days after a
 * user who liked the app declined to rate it).
 */
public final class FeedbackPopup {
    public static final long DAY_MS = 24L * 60 * 60 * 1000;

    public static boolean shouldDisplay(Context context) {
        SharedPreferences prefs = AppPrefs.get(context);
        if (prefs.getBoolean("POPUP_FEEDBACK_NEVER_SHOW_AGAIN", false) || AppUtils.countQuizzesWithStats(context) < 3) {
            return false;
        }
        long interval = (prefs.getBoolean("POPUP_FEEDBACK_AIME_APP_MAIS_PAS_NOTE", false) ? 7 : 30) * DAY_MS;
        // With no stored last display, the default of 0 makes the elapsed time huge, so the popup
        // shows.
        return System.currentTimeMillis() - prefs.getLong("POPUP_FEEDBACK_LAST_DISPLAY", 0L) >= interval;
    }
}
