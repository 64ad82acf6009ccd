package transition;

/**
 * A transition that can be run when a resource becomes available to display.
 *
 * @param <R> The type of resource that will be loaded.
 */
public interface Transition<R>
{
    /**
     * Called when an {@link R} becomes available.
     *
     * @param current  The {@link R} being loaded into the target.
     * @param adapter The target the transition is run on.
     */
    boolean transition(
            R current,
            TransitionTarget adapter
    );

    /**
     * A target that a transition can be run on.
     */
    interface TransitionTarget
    {
    }
}
