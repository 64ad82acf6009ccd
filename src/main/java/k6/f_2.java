package k6;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

/**
 * Writes a value as JSON to the JsonWriter b. Only plain values, maps and collections are written:
 * no encoder types exist in this app, so any other type fails with i6.c_2.
 */
public final class f_2 {

    public final JsonWriter b;

    public f_2(Writer writer, Map objectEncoders, Map valueEncoders, Object fallbackEncoder, boolean ignoreNullValues) {
        this.b = new JsonWriter(writer);
    }

    public f_2 e(Object o, boolean inline) throws IOException {
        if (o == null) {
            b.nullValue();
        } else if (o instanceof String) {
            b.value((String) o);
        } else if (o instanceof Number) {
            b.value((Number) o);
        } else if (o instanceof Boolean) {
            b.value(((Boolean) o).booleanValue());
        } else if (o instanceof Map) {
            b.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
                b.name(String.valueOf(entry.getKey()));
                e(entry.getValue(), false);
            }
            b.endObject();
        } else if (o instanceof Collection) {
            b.beginArray();
            for (Object item : (Collection<?>) o) {
                e(item, false);
            }
            b.endArray();
        } else {
            throw new i6.c_2("Couldn't find encoder for type " + o.getClass().getCanonicalName());
        }
        return this;
    }

    /** Ends the document; nothing stays open, so this only flushes. */
    public void g() throws IOException {
        b.flush();
    }
}
