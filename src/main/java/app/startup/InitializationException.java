/*
 * An unchecked exception that reports failures during initialization, either with a message chosen
 * by code, with a wrapped cause, or with a given message and cause.
 */
package app.startup;

import androidx.annotation.NonNull;

public final class InitializationException extends RuntimeException {

  // Codes 2 and 3 pick a fixed message; 3 leaves the message null.
  public InitializationException(int code) {
    // Any code other than 2 or 3 gets the missing-fields message.
    super(code == 2 ? "Failed to bind to the service."
        : code == 3 ? null
        : "Message was missing required fields.  (Lite runtime could not determine which fields were missing).");
  }

  public InitializationException(@NonNull Throwable throwable) {
    super(throwable);
  }

  public InitializationException(@NonNull String message) {
    super(message);
  }

  public InitializationException(@NonNull String message, @NonNull Throwable throwable) {
    super(message, throwable);
  }
}
