/*
 * Contract for pooled objects: calling offer returns the object to the pool it came from.
 */
package app.memcache;

/**
 * A key that goes back to its pool once released (library copy support, called members only).
 */
public interface Poolable {
    void offer();
}
