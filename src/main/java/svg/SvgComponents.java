package svg;

import common.BackgroundThreadFactory;
import common.WorkerThreadFactory;

import e2.e_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import q1.j_2;

import r5.l_2;

import y5.k_2;

public class SvgComponents implements o1.d, e2.d, k_2 {

    public static SvgComponents instance;

    /* Selects which of the component behaviours this instance provides. */
    public final int kind;

    public SvgComponents(int kind) {
        this.kind = kind;
    }

    @Override
    public void a(e_2 listener) {
        // Calls back on the listener straight away.
        listener.b();
    }

    @Override
    public String b() {
        // Only kind 0 has a decoder id; every other kind returns an empty id.
        switch (kind) {
            case 0:
                return "SvgDecoder.com.example.svgloader";
            default:
                return "";
        }
    }

    @Override
    public Object c() {
        // Kind 6 uses the worker thread factory and every other kind the background one; each call
        // makes a new single-thread executor.
        switch (kind) {
            case 6:
                {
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

    public void buildCornerPath(l_2 path, float angle, float fraction, float size) {
        throw null;
    }

    @Override
    public j_2 i(Object source, int width, int height) throws IOException {
        switch (kind) {
            case 0:
                {
                    // Kind 0 expects an InputStream source. Parse errors are rethrown as
                    // IOException so callers see one exception type.
                    InputStream stream = (InputStream) source;
                    try {
                        m2.c_2 svg = m2.c_2.b(stream);
                        return new x1.a_2(svg);
                    } catch (m2.e_2 ex) {
                        throw new IOException("Cannot load SVG from stream", ex);
                    }
                }
            default:
                {
                    // Other kinds expect a File source.
                    File file = (File) source;
                    return new a2.a_2(file);
                }
        }
    }
}
