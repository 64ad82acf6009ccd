package r3;

import android.util.Log;

/** Log helpers of the transport runtime; tags get the "TRuntime." prefix. */
public final class a_2 {

    private a_2() {
    }

    /** Debug. */
    public static void a(String tag, String format, Object arg) {
        String t = "TRuntime." + tag;
        if (Log.isLoggable(t, Log.DEBUG)) {
            Log.d(t, String.format(format, arg));
        }
    }

    /** Error. */
    public static void c(String tag, String message, Throwable error) {
        String t = "TRuntime." + tag;
        if (Log.isLoggable(t, Log.ERROR)) {
            Log.e(t, message, error);
        }
    }

    /** Info. */
    public static void e(String tag, String format, Object arg) {
        String t = "TRuntime." + tag;
        if (Log.isLoggable(t, Log.INFO)) {
            Log.i(t, String.format(format, arg));
        }
    }
}
