package app.image;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

/**
 * A general decoder that obtains an input stream for a given file and passes it to the
 * given {@link ResourceDecoder} to decode it.
 *
 * @param <T> The type of resource this class will convert the stream into.
 */
public class FileDecoder<T> implements ResourceDecoder {
    public static final Key DEFAULT_KEY = new Key();

    public ResourceDecoder<InputStream,T> streamDecoder;

    public FileDecoder(ResourceDecoder<InputStream,T> streamDecoder) {
        this.streamDecoder = streamDecoder;
    }

    @Override
    public String getId() {
        return "";
    }

    /**
     * The argument must be a File, or the cast throws. The stream is closed even when decoding
     * throws. An IOException from close is dropped, so it cannot replace the decode result or the
     * original exception.
     */
    @Override
    public Resource decode(Object file, int width, int height) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream((File)file);
            return streamDecoder.decode(inputStream, width, height);
        } finally {
            try {
                if(inputStream != null) {
                    inputStream.close();
                }
            } catch(IOException e) {
            }
        }
    }

    public static class Key {
    }
}
