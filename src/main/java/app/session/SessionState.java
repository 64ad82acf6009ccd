/*
 * One static flag shared across the whole process, read and set directly without accessors.
 */
package app.session;

/**
 * True while the app runs on a stored session restored without the server (offline mode); a login
 * clears it.
 */
public final class SessionState {
    public static boolean loaded;
}
