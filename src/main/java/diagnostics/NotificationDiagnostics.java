/*
 * A single static hook with an empty body; calling it has no effect.
 */
package diagnostics;

public final class NotificationDiagnostics {

    /** Called before the reminder notification is built; nothing to check. */
    public static void check() {
    }
}
