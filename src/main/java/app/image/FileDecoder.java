package app.image;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import o1.d;

import q1.j_2;

/**
 * A general decoder that obtains an input stream for a given file and passes it to the
 * given {@link d} to decode it.
 *
 * @param <T> The type of resource this class will convert the stream into.
 */
public class FileDecoder<T> implements d {
    public static final Key DEFAULT_KEY = new Key();

    public d<InputStream,T> streamDecoder;

    public FileDecoder(d<InputStream,T> streamDecoder) {
        this.streamDecoder = streamDecoder;
    }

    @Override
    public String b() {
        return "";
    }

    /**
     * The argument must be a File, or the cast throws. The stream is closed even when decoding
     * throws. An IOException from close is dropped, so it cannot replace the decode result or the
     * original exception.
     */
    @Override
    public j_2 i(Object file, int width, int height) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream((File)file);
            return streamDecoder.i(inputStream, width, height);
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
