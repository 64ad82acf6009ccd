/*
 * Parses the server's JSON object by scanning its top-level names until it reaches the wait field,
 * then returns at once. Any fields after it are left unread.
 */
package m3;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.Reader;

/** Reads the upload server's JSON answer. */
public final class LogResponseParser {

    /**
     * Private, so the class is used only through its static method.
     */
    private LogResponseParser() {
    }

    /** Reads "nextRequestWaitMillis" (a number or a string of digits); throws IOException if absent. */
    public static LogResponse fromJson(Reader reader) throws IOException {
        JsonReader json = new JsonReader(reader);
        try {
            json.beginObject();
            while (json.hasNext()) {
                if (json.nextName().equals("nextRequestWaitMillis")) {
                    // A string value goes through Long.parseLong, so non-digit text throws
                    // NumberFormatException rather than IOException.
                    return new LogResponse(json.peek() == JsonToken.STRING ? Long.parseLong(json.nextString()) : json.nextLong());
                }
                // Other fields, nested objects included, are skipped whole.
                json.skipValue();
            }
            throw new IOException("Response is missing nextRequestWaitMillis field.");
        } finally {
            // Runs on every path, including the early return and the missing-field exception.
            json.close();
        }
    }
}
