/*
 * Two mutable resource ids that stay 0 until a caller sets them.
 */
package images;

/**
 * Drawables shown while an image loads and when it fails.
 */
public class ImageOptions {
    public int placeholderRes;
    public int errorRes;
}
