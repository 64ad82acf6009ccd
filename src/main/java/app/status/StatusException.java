/*
 * Turns a Status into an exception whose message is "code: text", using empty text when the
 * message is absent.
 */
package app.status;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    public StatusException(Status status) {
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));
    }
}
