/*
 * providers is a concurrent set backed by a ConcurrentHashMap, so providers can be added from
 * several threads. actualSet is volatile, so a set published by one thread is seen by the others.
 */
package g6;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A set filled lazily: until actualSet is made, added providers wait in providers; afterwards
 * their values go straight into actualSet.
 */
public final class LazySet {

    public final Set providers = Collections.newSetFromMap(new ConcurrentHashMap());
    public volatile Set actualSet;
}
