package transition;

/**
 * A factory interface for building transitions for a given load.
 *
 * @param <R> The type of resource being loaded.
 */
public interface TransitionFactory<R>
{
    /**
     * Returns a new transition to use or {@link NoTransition#EMPTY} for no transition.
     */
    Transition<R> createTransition(
            boolean isFirstResource,
            boolean isFromMemoryCache
    );
}
