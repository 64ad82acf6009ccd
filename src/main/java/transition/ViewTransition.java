package transition;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.bumptech.glide.request.target.ViewTarget;

/**
 * An animation that can be applied to any view.
 *
 * @param <R> The type of the resource that will be loaded into the view.
 */
public class ViewTransition<R> implements Transition<R>
{
    public final AnimationFactory animationFactory;

    public ViewTransition(
            AnimationFactory animationFactory
    )
    {
        this.animationFactory = animationFactory;
    }

    @Override
    public boolean transition(
            R current,
            TransitionTarget adapter
    )
    {
        // The adapter is cast to a ViewTarget to reach its view; a null view skips the animation.
        View view = ((ViewTarget<?, ?>) adapter).getView();
        if (view != null)
        {
            // Clears any running animation so the new one starts from the beginning.
            view.clearAnimation();
            // Only a ViewAnimationFactory works here; any other factory gives a
            // ClassCastException.
            ViewTransitionFactory.ViewAnimationFactory factory =
                    (ViewTransitionFactory.ViewAnimationFactory) animationFactory;
            view.startAnimation(AnimationUtils.loadAnimation(factory.context, factory.animationId));
        }
        return false;
    }

    /**
     * Source of the animation that is run on the view.
     */
    public interface AnimationFactory
    {
    }
}
