/*
 * Builds the file path from the question's name, then opens it from one of two places depending on
 * the pack: an external pack through its downloaded location as a plain file path, a bundled one
 * through the AssetManager. Both methods throw IOException when the file is absent and leave the
 * handling to the caller.
 */
package media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.widget.VideoView;

import com.ixtedor.quiz.QuizVideoPlayer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.quiz.ui.Question;
import delivery.Repository;
import packs.AssetPack;

/**
 * Opens a question's image (images/<name>.png) or video (videos/<name>.mp4), from the downloaded
 * pack when the pack is external, from the app's assets otherwise.
 */
public final class MediaLoader {

    public static Drawable loadImage(Context context, Repository repository, AssetPack pack, Question question) throws IOException {
        // A question named q12 gives images/q12.png, relative to either the pack's assets folder
        // or the app's assets.
        String path = "images/" + question.name + ".png";
        // For an external pack that is not downloaded, resolvePath returns null, so callers check
        // isAvailable first. Try-with-resources closes the stream once decoding ends.
        try (InputStream in = pack.external ? new FileInputStream(pack.resolvePath(repository, path)) : context.getAssets().open(path)) {
            return Drawable.createFromStream(in, path);
        }
    }

    /**
     * The returned player is prepared; the caller starts it.
     */
    public static QuizVideoPlayer loadVideo(Context context, VideoView view, Repository repository, AssetPack pack, Question question) throws IOException {
        String path = "videos/" + question.name + ".mp4";
        QuizVideoPlayer videoPlayer = new QuizVideoPlayer(view);
        if (pack.external) {
            // The path from resolvePath is passed on as it is, so the same null rule applies as
            // for images.
            videoPlayer.player.setDataSource(pack.resolvePath(repository, path));
        } else {
            // openFd needs the asset to be stored uncompressed in the package; for a compressed
            // one it throws.
            AssetFileDescriptor descriptor = context.getAssets().openFd(path);
            videoPlayer.player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
        }
        videoPlayer.player.prepare();
        return videoPlayer;
    }
}
