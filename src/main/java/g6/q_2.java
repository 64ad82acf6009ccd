package g6;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A set filled lazily: until b is made, added providers wait in a; afterwards their values go
 * straight into b.
 */
public final class q_2 {

    public final Set a = Collections.newSetFromMap(new ConcurrentHashMap());
    public volatile Set b;
}
