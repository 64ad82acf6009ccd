package app.image;

import java.io.File;
import java.io.InputStream;

import o1.d;

import p4.x;

import q1.j_2;

import r5.e_2;

/**
 * Provides the decoders and encoders used to load File objects from InputStream data.
 */
public class FileLoaderFactory implements g2.b_2<InputStream, File> {
    /**
     * One shared instance, since it holds no state.
     */
    public static final StreamFileDecoder fromStreamDecoder = new StreamFileDecoder();
    public final d<File, File> sourceDecoder = new i1.a_2(2);
    public final o1.b_2<InputStream> encoder2 = new e_2(null);

    @Override
    public d<File, File> a() {
        return sourceDecoder;
    }

    /**
     * The shared decoder that always throws, so reaching it means a configuration error.
     */
    @Override
    public d<InputStream, File> f() {
        return fromStreamDecoder;
    }

    @Override
    public o1.e_2<File> c() {
        return x.q;
    }

    @Override
    public o1.b_2<InputStream> d() {
        return encoder2;
    }

    /**
     * Decoding a File from an InputStream is not supported.
     */
    public static class StreamFileDecoder implements d {

        /**
         * Throws Error rather than an Exception, so catch (Exception) blocks do not swallow it.
         * Callers must avoid this path or install another decoder.
         */
        @Override
        public j_2 i(Object source, int width, int height) {
            throw new Error("You cannot decode a File from an InputStream by default, try either #diskCacheStratey(DiskCacheStrategy.SOURCE) to avoid this call or #decoder(ResourceDecoder) to replace this Decoder");
        }

        @Override
        public String b() {
            return "";
        }
    }
}
