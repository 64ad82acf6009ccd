/*
 * Supplies the loading pieces for File resources whose source data is an InputStream. Files come
 * back from the cache through a shared file decoder, and raw streams are written to the cache
 * through a stream encoder. Decoded Files are passed to a no-op result encoder. Decoding a File
 * straight from a stream is not supported: the source decoder throws on every call, so a load must
 * either skip that step or supply its own decoder.
 */
package app.image;

import java.io.File;
import java.io.InputStream;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.ResourceEncoder;

import com.bumptech.glide.load.resource.NullResourceEncoder;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.file.FileDecoder;
import com.bumptech.glide.provider.DataLoadProvider;

/**
 * Provides the decoders and encoders used to load File objects from InputStream data.
 */
public class FileLoaderFactory implements DataLoadProvider<InputStream, File> {
    /**
     * One static instance serves every factory, which is possible because the decoder keeps no
     * state.
     */
    public static final StreamFileDecoder fromStreamDecoder = new StreamFileDecoder();
    public final ResourceDecoder<File, File> cacheDecoder = new FileDecoder();
    public final Encoder<InputStream> sourceEncoder = new StreamEncoder();

    @Override
    public ResourceDecoder<File, File> getCacheDecoder() {
        return cacheDecoder;
    }

    @Override
    public ResourceDecoder<InputStream, File> getSourceDecoder() {
        return fromStreamDecoder;
    }

    @Override
    public ResourceEncoder<File> getEncoder() {
        // A decoded File is not written back to the cache, since the null encoder is returned
        // here.
        return NullResourceEncoder.get();
    }

    @Override
    public Encoder<InputStream> getSourceEncoder() {
        return sourceEncoder;
    }

    /**
     * Decoding a File from an InputStream is not supported.
     */
    public static class StreamFileDecoder implements ResourceDecoder {

        @Override
        public Resource decode(Object source, int width, int height) {
            // Every call throws an Error rather than an Exception, so catch blocks written for
            // IOException or Exception do not stop it.
            throw new Error("You cannot decode a File from an InputStream by default, try either #diskCacheStratey(DiskCacheStrategy.SOURCE) to avoid this call or #decoder(ResourceDecoder) to replace this Decoder");
        }

        @Override
        public String getId() {
            // The empty id is returned for every instance, so this decoder adds nothing to any
            // cache key.
            return "";
        }
    }
}
