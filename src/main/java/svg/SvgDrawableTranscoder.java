/*
 * Glide transcoder from a parsed SVG to a PictureDrawable, which gives the image rows something
 * they can draw.
 */
package svg;

import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;

/**
 * Turns a decoded SVG into a drawable that the image view can show.
 */
public class SvgDrawableTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {

    @Override
    public Resource<PictureDrawable> transcode(Resource<SVG> toTranscode) {
        // renderToPicture records the SVG's drawing into a Picture, PictureDrawable lets a view
        // draw that Picture, and SimpleResource hands it back to Glide.
        return new SimpleResource<>(new PictureDrawable(toTranscode.get().renderToPicture()));
    }

    @Override
    public String getId() {
        return "";
    }
}
