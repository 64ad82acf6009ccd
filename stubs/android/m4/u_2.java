// Stand-in for Play Billing's internal logging and bundle readers (host service, not available).
package m4;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Play Billing's internal logging and bundle readers.
 */
public final class u_2 {
    public static int a(Bundle bundle, String tag) {
        return bundle == null ? 6 : bundle.getInt("RESPONSE_CODE", 6);
    }

    public static String c(Bundle bundle, String tag) {
        return bundle == null ? "" : bundle.getString("DEBUG_MESSAGE", "");
    }

    public static void d(String tag, String message) {
        Log.v(tag, message);
    }

    public static void e(String tag, String message) {
        Log.w(tag, message);
    }

    public static void f(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
