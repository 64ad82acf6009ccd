/*
 * Generic single-method supplier that ServiceLocator hands out for deferred lookup.
 */
package inject;

/** Supplies a value on demand. */
public interface Provider<T> {
    T get();
}
