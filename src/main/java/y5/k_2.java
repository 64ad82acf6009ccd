package y5;

/**
 * Provider of a value, as SvgComponents' executor kinds implement it (library copy support).
 */
public interface k_2 {
    Object c();
}
