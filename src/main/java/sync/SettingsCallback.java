package sync;

/**
 * Receives the result of the account settings update (UiTask kind 2 reads it).
 */
public interface SettingsCallback {
}
