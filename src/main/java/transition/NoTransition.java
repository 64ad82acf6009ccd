package transition;

/**
 * A transition that does nothing.
 *
 * @param <R> The data type the target will eventually load.
 */
public class NoTransition<R> implements Transition<R>
{
    /**
     * Shared instances keep no state, so one of each is enough.
     */
    public static final NoTransition<?> EMPTY = new NoTransition<>();
    public static final TransitionFactory<?> EMPTY_FACTORY =
            new NoTransitionFactory<>();

    @Override
    public boolean transition(
            Object current,
            TransitionTarget adapter
    )
    {
        return false;
    }

    public static class NoTransitionFactory<R>
            implements TransitionFactory<R>
    {
        @Override
        public Transition<R> createTransition(
                boolean isFirstResource,
                boolean isFromMemoryCache
        )
        {
            // The unchecked cast works for any R because EMPTY keeps no state and ignores its
            // arguments.
            return (Transition<R>) EMPTY;
        }
    }
}
