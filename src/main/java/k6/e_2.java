package k6;

import java.util.Map;

/** JSON encoder settings: object encoders (a), value encoders (b), fallback (c), skip nulls (d). */
public final class e_2 {

    public final Map a;
    public final Map b;
    public final Object c;
    public final boolean d;

    public e_2(Map a, Map b, Object c, boolean d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
