/*
 * Immutable holder for one JsonEncoderConfig, fixed at construction.
 */
package k6;

/** A JSON data encoder made from its settings (config). */
public final class JsonDataEncoder {

    public final JsonEncoderConfig config;

    public JsonDataEncoder(JsonEncoderConfig config) {
        this.config = config;
    }
}
