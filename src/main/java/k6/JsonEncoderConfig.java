/*
 * Immutable bundle of encoder settings. The two maps are stored as given rather than copied, so
 * later changes to them are visible through this config.
 */
package k6;

import java.util.Map;

/** JSON encoder settings: object encoders, value encoders, the fallback encoder and whether nulls are skipped. */
public final class JsonEncoderConfig {

    public final Map objectEncoders;
    public final Map valueEncoders;
    public final Object fallbackEncoder;
    public final boolean ignoreNullValues;

    public JsonEncoderConfig(Map objectEncoders, Map valueEncoders, Object fallbackEncoder, boolean ignoreNullValues) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }
}
