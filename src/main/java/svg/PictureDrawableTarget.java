/*
 * A Glide request listener that switches the target's view to a software layer when a
 * PictureDrawable is ready, and back to no layer when loading fails. It assumes every target is an
 * ImageViewTarget, so any other target makes the cast throw.
 */
package svg;

import android.annotation.TargetApi;
import android.graphics.drawable.PictureDrawable;
import android.view.View;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

@TargetApi(11)
public class PictureDrawableTarget<T> implements RequestListener<T, PictureDrawable> {

    /**
     * A picture is drawn in software only; the layer goes back to none when the load fails.
     */
    @Override
    public boolean onException(Exception e, T model, Target<PictureDrawable> target, boolean isFirstResource) {
        ((ImageViewTarget<?>) target).getView().setLayerType(View.LAYER_TYPE_NONE, null);
        // Returning false leaves Glide to go on with its own failure handling for the target.
        return false;
    }

    @Override
    public boolean onResourceReady(PictureDrawable resource, T model, Target<PictureDrawable> target,
                                   boolean isFromMemoryCache, boolean isFirstResource) {
        ((ImageViewTarget<?>) target).getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return false;
    }
}
