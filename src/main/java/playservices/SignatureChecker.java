/*
 * Stores the application context on the first usable call, and reports a match for no package.
 */
package playservices;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Checks a package's signing certificate against Google's release or debug certificates. This app
 * carries no copy of those certificates, so no package matches.
 */
public final class SignatureChecker {

    public static Context context;

    private SignatureChecker() {
    }

    public static synchronized void initialize(Context context) {
        // The first non-null context wins and later calls change nothing. Only its application
        // context is kept, so no activity passed in is retained.
        if (SignatureChecker.context == null && context != null) {
            SignatureChecker.context = context.getApplicationContext();
        }
    }

    public static boolean matchesSignature(PackageInfo packageInfo, boolean debugKeys) {
        // Ignores both arguments.
        return false;
    }
}
