package app.memcache;

import android.graphics.Bitmap;

/**
 * A pool that allows reusing {@link Bitmap} objects.
 */
public interface BitmapPool {

  /**
   * Adds the given Bitmap to the pool.
   *
   * @param bitmap Bitmap to add to the pool
   */
  boolean put(Bitmap bitmap);

  /**
   * Returns a Bitmap of the given dimensions with the given config.
   *
   * @param width The desired width.
   * @param height The desired height.
   * @param config The desired config.
   */
  Bitmap get(int width, int height, Bitmap.Config config);

  /**
   * Returns a Bitmap of the given dimensions with the given config.
   *
   * @param width The desired width.
   * @param height The desired height.
   * @param config The desired config.
   */
  Bitmap getDirty(int width, int height, Bitmap.Config config);

  /**
   * Removes all Bitmaps from the pool.
   */
  void clearMemory();

  /**
   * Reduces the size of the Bitmap Pool to fit the given level.
   *
   * @see android.content.ComponentCallbacks2#onTrimMemory(int)
   */
  void trimMemory(int level);

}
