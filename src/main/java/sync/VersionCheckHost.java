package sync;

/**
 * Receives the result of the version and service status check; the host's target is the
 * Activity that shows the dialogs.
 */
public interface VersionCheckHost {
}
