package svg;

import android.annotation.TargetApi;
import android.graphics.drawable.PictureDrawable;

/**
 * Lint treats this class as built for API 11, so calls at that level are not flagged.
 */
@TargetApi(11)
public class PictureDrawableTarget<T> implements h2.c_2<T, PictureDrawable> {
}
