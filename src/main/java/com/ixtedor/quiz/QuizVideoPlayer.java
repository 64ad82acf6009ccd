/*
 * Plays media into a VideoView's surface through its own MediaPlayer, attaching the display as
 * soon as a valid surface exists. It records completion, so a recreated surface seeks back to the
 * end and a set listener can start the quiz timer.
 */
package com.ixtedor.quiz;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.widget.VideoView;

public class QuizVideoPlayer {
    public final VideoView view;
    public final MediaPlayer player;

    public boolean completed = false;
    public QuizVideoPlayer.VideoCompletionListener listener;

    public QuizVideoPlayer(VideoView view) {
        player = new MediaPlayer();
        this.view = view;

        // The surface may already exist; if not, surfaceCreated attaches it later.
        if (view.getHolder().getSurface().isValid()) {
            player.setDisplay(view.getHolder());
        }
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                player.setDisplay(QuizVideoPlayer.this.view.getHolder());
                // Once playback has ended, seeking to the duration keeps the player at its end
                // when the surface is recreated.
                if (completed) {
                    player.seekTo(player.getDuration());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                completed = true;
                // A set listener must be a QuizActivity.VideoCallback, or this cast throws.
                if (listener != null) {
                    ((QuizActivity.VideoCallback) listener).startTimer();
                }
            }
        });
    }

    public interface VideoCompletionListener {
    }
}
