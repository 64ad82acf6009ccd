/*
 * Each helper adds the prefix, asks the platform whether that level is enabled for the tag, and
 * only then formats and logs.
 */
package r3;

import android.util.Log;

/** Log helpers of the transport runtime; tags get the "TRuntime." prefix. */
public final class Logging {

    private Logging() {
    }

    /** Debug. */
    public static void debug(String tag, String format, Object arg) {
        String fullTag = "TRuntime." + tag;
        // The check comes first, so String.format is skipped entirely while the level is off.
        if (Log.isLoggable(fullTag, Log.DEBUG)) {
            // The format takes one argument; extra placeholders make String.format throw.
            Log.d(fullTag, String.format(format, arg));
        }
    }

    /** Error. */
    public static void error(String tag, String message, Throwable error) {
        String fullTag = "TRuntime." + tag;
        if (Log.isLoggable(fullTag, Log.ERROR)) {
            Log.e(fullTag, message, error);
        }
    }

    /** Info. */
    public static void info(String tag, String format, Object arg) {
        String fullTag = "TRuntime." + tag;
        if (Log.isLoggable(fullTag, Log.INFO)) {
            Log.i(fullTag, String.format(format, arg));
        }
    }
}
