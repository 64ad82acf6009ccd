package transition;

import android.content.Context;

/**
 * A factory for transitions that animate a view.
 *
 * @param <R> The type of model that will be loaded into the target.
 */
public class ViewTransitionFactory<R>
        implements TransitionFactory<R>
{
    public Transition<R> transition;

    public final ViewTransition.AnimationFactory factory;

    public ViewTransitionFactory(
            Context context,
            int animationId
    )
    {
        this.factory =
                new ViewAnimationFactory(context,
                        animationId
                );
    }

    @Override
    public Transition<R> createTransition(
            boolean isFirstResource,
            boolean isFromMemoryCache
    )
    {
        // A memory-cache hit, or a resource that is not the first, gets no transition; only a
        // fresh first load animates.
        if (isFromMemoryCache || !isFirstResource)
        {
            return (Transition<R>) NoTransition.EMPTY;
        }
        else
        {
            // The transition is built once, on first use, and reused afterwards.
            if (transition == null)
            {
                transition =
                        new ViewTransition<R>(
                                factory
                        );
            }
            return transition;
        }
    }

    public static class ViewAnimationFactory
            implements ViewTransition.AnimationFactory
    {
        public final Context context;
        public final int animationId;

        public ViewAnimationFactory(
                Context context,
                int animationId
        )
        {
            // The application context is kept so the factory does not keep an activity alive.
            this.context = context.getApplicationContext();
            this.animationId = animationId;
        }

    }
}
