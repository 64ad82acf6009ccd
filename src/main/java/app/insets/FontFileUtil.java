/*
 * Copies font data into app cache files and maps font content URIs into memory. createTempFontFile
 * reserves a new empty file in the cache directory, which writeRawResourceToFile or
 * copyStreamToFile can then fill from a raw resource or a stream. openFontBuffer maps a content
 * URI read-only without copying it. I/O failures come back as false or null instead of an
 * IOException.
 */
package app.insets;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FontFileUtil {
    private static final String TAG = "TypefaceCompatUtil";
    private static final String CACHE_FILE_PREFIX = ".font";

    public static boolean writeRawResourceToFile(final File file, final Resources resources,
                                                 final int resId) {
        InputStream inputStream = null;
        try {
            inputStream = resources.openRawResource(resId);
            return copyStreamToFile(file, inputStream);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final IOException e) {
                    /* ignore */
                }
            }
        }
    }

    public static boolean copyStreamToFile(final File file, final InputStream inputStream) {
        // allowThreadDiskWrites relaxes StrictMode for this thread and returns the previous
        // policy, which the finally block restores so the relaxation covers only this copy.
        final StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream outputStream = null;
        try {
            // append is false, so an existing file is truncated before writing.
            outputStream = new FileOutputStream(file, false);
            final byte[] buffer = new byte[1024];
            int readLen;
            while ((readLen = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readLen);
            }
            return true;
        } catch (final IOException e) {
            Log.e(TAG, "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (final IOException e) {
                    /* ignore */
                }
            }
            StrictMode.setThreadPolicy(threadPolicy);
        }
    }

    public static File createTempFontFile(final Context context) {
        final File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // Example: pid 1234 on thread 5678 gives .font1234-5678-0, then .font1234-5678-1 and so
        // on, so different processes and threads use separate names.
        final String prefix = CACHE_FILE_PREFIX + android.os.Process.myPid() + "-"
                + android.os.Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            final File file = new File(cacheDir, prefix + i);
            try {
                // createNewFile returns false when the name already exists, so the next index is
                // tried. After 100 tries the result is null, as it is when there is no cache
                // directory.
                if (file.createNewFile()) {
                    return file;
                }
            } catch (final IOException e) {
                /* ignore */
            }
        }
        return null;
    }

    public static ByteBuffer openFontBuffer(
            final Context context,
            final CancellationSignal cancellationSignal,
            final Uri uri
    ) {
        try {
            final ContentResolver contentResolver = context.getContentResolver();

            try (final ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(
                    uri,
                    "r",
                    cancellationSignal
            )) {
                if (pfd == null) {
                    return null;
                }

                // The mapping stays valid after the stream and descriptor are closed, so the
                // returned buffer outlives them. A missing file or any other IOException returns
                // null.
                try (final FileInputStream inputStream = new FileInputStream(pfd.getFileDescriptor())) {
                    final FileChannel channel = inputStream.getChannel();
                    final long length = channel.size();
                    return channel.map(FileChannel.MapMode.READ_ONLY, 0, length);
                }
            }
        } catch (final IOException e) {
            return null;
        }
    }
}
