/*
 * Shared SVG loader: one static instance, whose activity and request builder are set by the rows,
 * configures Glide with placeholder, error image and source caching, then loads a parsed URL into
 * an ImageView.
 */
package svg;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Shared loader of the SVG images of the article and course rows. The rows set its activity and
 * request builder before each load.
 */
public class SvgLoader {

    /**
     * One static slot, so every row that sets activity or requestBuilder changes them for the next
     * load.
     */
    public static SvgLoader instance;

    public final int kind;
    public Activity activity;
    public Object requestBuilder;

    public SvgLoader(int kind) {
        this.kind = kind;
    }

    public void load(String url, ImageView imageView) {
        // requestBuilder must hold an SvgRequestBuilder when load runs; a null field fails at the
        // dereference below, and any other type fails this cast.
        SvgRequestBuilder builder = (SvgRequestBuilder) requestBuilder;
        builder.requestBuilder
                .placeholder(builder.options.placeholderRes)
                .error(builder.options.errorRes)
                // An SVG can't be cached as a decoded resource, only as its source.
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .load(Uri.parse(url))
                .into(imageView);
    }
}
