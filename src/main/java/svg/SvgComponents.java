/*
 * One class serves as several Glide components, and kind picks the behaviour. As a decoder, kind 0
 * parses an SVG stream and every other kind wraps a File. As a factory, kind 6 makes an executor
 * on worker threads and every other kind makes one on background threads. As a lifecycle it starts
 * each listener at once and keeps no reference to it, so no stop or destroy ever reaches that
 * listener from here.
 */
package svg;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.file.FileResource;
import com.bumptech.glide.manager.Lifecycle;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import common.BackgroundThreadFactory;
import common.WorkerThreadFactory;

import com.bumptech.glide.manager.LifecycleListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.bumptech.glide.load.engine.Resource;

import com.google.android.material.shape.ShapePath;

import y5.Factory;

public class SvgComponents implements ResourceDecoder, Lifecycle, Factory {

    public static SvgComponents instance;

    /* Selects which of the component behaviours this instance provides. */
    public final int kind;

    public SvgComponents(int kind) {
        this.kind = kind;
    }

    @Override
    public void addListener(LifecycleListener listener) {
        listener.onStart();
    }

    @Override
    public String getId() {
        // Only kind 0 has a cache id; every other kind returns the empty string.
        switch (kind) {
            case 0:
                return "SvgDecoder.com.example.svgloader";
            default:
                return "";
        }
    }

    @Override
    public Object get() {
        switch (kind) {
            case 6:
                {
                    // Each call builds a new single-thread executor, so each caller gets its own
                    // thread rather than a shared one.
                    ExecutorService service = Executors.newSingleThreadExecutor(WorkerThreadFactory.INSTANCE);
                    Objects.requireNonNull(service, "Cannot return null from a non-@Nullable @Provides method");
                    return service;
                }
            default:
                {
                    ExecutorService service = Executors.newSingleThreadExecutor(BackgroundThreadFactory.INSTANCE);
                    Objects.requireNonNull(service, "Cannot return null from a non-@Nullable @Provides method");
                    return service;
                }
        }
    }

    public void buildCornerPath(ShapePath path, float angle, float fraction, float size) {
        throw null;
    }

    @Override
    public Resource decode(Object source, int width, int height) throws IOException {
        switch (kind) {
            case 0:
                {
                    InputStream stream = (InputStream) source;
                    try {
                        SVG svg = SVG.getFromInputStream(stream);
                        return new SimpleResource<>(svg);
                    } catch (SVGParseException ex) {
                        // A parse failure is rethrown as IOException, the only checked exception
                        // decode declares, and the original cause is kept.
                        throw new IOException("Cannot load SVG from stream", ex);
                    }
                }
            default:
                {
                    // Every kind other than 0 expects a File source, so any other source type
                    // fails the cast.
                    File file = (File) source;
                    return new FileResource(file);
                }
        }
    }
}
