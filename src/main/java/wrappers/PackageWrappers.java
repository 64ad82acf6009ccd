/*
 * Wraps a Context, preferring the application context so that the wrapper does not hold a
 * shorter-lived one such as an activity.
 */
package wrappers;

import android.content.Context;

/** Holds the application context whose package manager the Play services checks use. */
public final class PackageWrappers {

    public final Context context;

    private PackageWrappers(Context context) {
        this.context = context;
    }

    public static PackageWrappers forContext(Context context) {
        Context app = context.getApplicationContext();
        // Falls back to the given context when getApplicationContext returns null.
        return new PackageWrappers(app != null ? app : context);
    }
}
