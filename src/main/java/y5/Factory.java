/*
 * Single-method supplier: get returns a value typed as Object, and the caller casts it.
 */
package y5;

/**
 * Provider of a value, as SvgComponents' executor kinds implement it (library copy support).
 */
public interface Factory {
    Object get();
}
