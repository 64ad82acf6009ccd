/*
 * Immutable holder for the minimum supported version code and the update dialog message, both set
 * once in the constructor.
 */
package app.model;

/**
 * The android_app_version object of the service status: the lowest version code still supported
 * and an optional message for the update dialog.
 */
public final class AppVersionInfo {
    public final int requiredVersion;
    public final String message;

    public AppVersionInfo(int requiredVersion, String message) {
        this.requiredVersion = requiredVersion;
        this.message = message;
    }
}
