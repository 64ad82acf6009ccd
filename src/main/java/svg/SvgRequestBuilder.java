/*
 * Builds, once per activity, a Glide request that loads a Uri as an InputStream, decodes it to an
 * SVG and transcodes it to a PictureDrawable; callers then use it through requestBuilder. The
 * stream encoder caches the raw source data, which is read back through the same kind-0 SVG
 * decoder. Each load fades in and gets the listener that switches the view's layer type.
 */
package svg;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;

import com.bumptech.glide.GenericRequestBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;
import java.util.Objects;

import com.bumptech.glide.load.model.StreamEncoder;

import com.bumptech.glide.load.resource.file.FileToStreamDecoder;

import com.caverock.androidsvg.SVG;

import images.ImageOptions;

import java.util.Collections;

public class SvgRequestBuilder {
    public final Activity activity;
    public GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> requestBuilder;
    public ImageOptions options = new ImageOptions();

    public SvgRequestBuilder(Activity activity) {
        this.activity = activity;

        // A manager with the application lifecycle of SvgComponents, so requests are never paused.
        RequestManager manager = new RequestManager(activity, new SvgComponents(0), Collections::emptySet);
        ModelLoader<Uri, InputStream> uriStreamLoader = Glide.buildStreamModelLoader(Uri.class, activity);
        Context context = activity.getApplicationContext();
        Objects.requireNonNull(context, "Context can't be null");
        GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> request = manager.using(uriStreamLoader, InputStream.class)
                .from(Uri.class).as(SVG.class).transcode(new SvgDrawableTranscoder(), PictureDrawable.class);

        StreamEncoder encoder = new StreamEncoder();
        request.sourceEncoder(encoder);
        // Cached entries are files, so the kind-0 stream decoder is wrapped to read its input from
        // a File.
        FileToStreamDecoder<SVG> cacheDecoder = new FileToStreamDecoder<SVG>(new SvgComponents(0));
        request.cacheDecoder(cacheDecoder);
        SvgComponents sourceDecoder = new SvgComponents(0);
        request.decoder(sourceDecoder);

        request.animate(android.R.anim.fade_in);
        request.listener(new PictureDrawableTarget<Uri>());
        this.requestBuilder = request;
    }
}
