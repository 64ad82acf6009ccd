/*
 * add dispatches on the value's runtime type: it writes scalars directly and recurses into map
 * entries and collection items, so nested structures come out as nested JSON objects and arrays.
 * The constructor wraps the writer in a JsonWriter, and close flushes it.
 */
package k6;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

/**
 * Writes a value as JSON to the jsonWriter. Only plain values, maps and collections are written:
 * no encoder types exist in this app, so any other type fails with i6.EncodingException.
 */
public final class JsonValueObjectEncoderContext {

    public final JsonWriter jsonWriter;

    public JsonValueObjectEncoderContext(Writer writer, Map objectEncoders, Map valueEncoders, Object fallbackEncoder, boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(writer);
    }

    public JsonValueObjectEncoderContext add(Object o, boolean inline) throws IOException {
        // null is written as JSON null at any depth. The inline flag is passed along but never
        // changes the output.
        if (o == null) {
            jsonWriter.nullValue();
        } else if (o instanceof String) {
            jsonWriter.value((String) o);
        } else if (o instanceof Number) {
            jsonWriter.value((Number) o);
        } else if (o instanceof Boolean) {
            jsonWriter.value(((Boolean) o).booleanValue());
        } else if (o instanceof Map) {
            // For example, a map {a=1, b=[true, null]} writes {"a":1,"b":[true,null]}, with keys
            // in the map's own iteration order.
            jsonWriter.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
                // Keys go through String.valueOf, so a key 1 becomes "1" and a null key becomes
                // "null".
                jsonWriter.name(String.valueOf(entry.getKey()));
                add(entry.getValue(), false);
            }
            jsonWriter.endObject();
        } else if (o instanceof Collection) {
            jsonWriter.beginArray();
            for (Object item : (Collection<?>) o) {
                add(item, false);
            }
            jsonWriter.endArray();
        } else {
            // Thrown mid-document, so any object or array begun by an enclosing call is left
            // unclosed in the writer.
            throw new i6.EncodingException("Couldn't find encoder for type " + o.getClass().getCanonicalName());
        }
        return this;
    }

    /** Ends the document; nothing stays open, so this only flushes. */
    public void close() throws IOException {
        jsonWriter.flush();
    }
}
