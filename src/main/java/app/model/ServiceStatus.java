/*
 * Immutable service status built from JSON. fromJson filters out the no-status case, so callers
 * only ever get a status whose level is above zero.
 */
package app.model;

import org.json.JSONObject;

/**
 * The cep_status object of the service status: level 1 info, 2 warning, 3 error.
 */
public final class ServiceStatus {
    public final int level;
    public final String title;
    public final String message;

    public ServiceStatus(int level, String title, String message) {
        this.level = level;
        this.title = title;
        this.message = message;
    }

    /**
     * Null when the server announces no status (level 0 or missing).
     */
    public static ServiceStatus fromJson(JSONObject json) {
        int level = json.optInt("level", 0);
        // A negative level is treated like 0, so -1 gives null and 2 gives a warning status.
        if (level <= 0) {
            return null;
        }
        // A missing title or message yields optString's default instead of null.
        return new ServiceStatus(level, json.optString("title"), json.optString("message"));
    }
}
