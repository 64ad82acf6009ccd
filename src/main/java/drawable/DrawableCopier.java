/*
 * Abstract Glide Resource around a required drawable; every get() call builds a new Drawable from
 * that drawable's constant state instead of returning the held one.
 */
package drawable;

import android.graphics.drawable.Drawable;

import java.util.Objects;

import com.bumptech.glide.load.engine.Resource;

public abstract class DrawableCopier<T extends Drawable> implements Resource {

  public final T drawable;

  public DrawableCopier(T drawable) {
    this.drawable = Objects.requireNonNull(drawable, "Drawable must not be null!");
  }

  @Override
  public Object get() {
    return drawable.getConstantState().newDrawable();
  }
}
