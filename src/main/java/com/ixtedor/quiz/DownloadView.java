/*
 * Small indicator that shows one of three views in the same spot: an icon, an indeterminate
 * loading view, or a progress bar. setProgress first hides all three, then shows the one matching
 * its argument, and animates the bar toward each new value.
 */
package com.ixtedor.quiz;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixtedor.R;

public class DownloadView extends ConstraintLayout {

    public View loadingView;
    public ProgressBar progressBar;
    public ObjectAnimator progressAnimator;
    public View iconView;

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_download, (ViewGroup) this);
        iconView = findViewById(R.id.view_download_icon);
        progressBar = findViewById(R.id.view_download_progress);
        loadingView = findViewById(R.id.view_download_loading);
    }

    /**
     * null shows the icon and 0 shows the loading view. Any other value shows the bar, animated
     * linearly from its current progress to the value in 100 ms, for example from 40 to 70.
     */
    public void setProgress(Integer value) {
        iconView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        loadingView.setVisibility(GONE);

        if (value != null) {
            if (progressAnimator != null) {
                // A running animation is cancelled first so two animators never drive the bar
                // together. Cancelling leaves the bar at its intermediate value, which becomes the
                // start of the next animation.
                progressAnimator.cancel();
                progressAnimator = null;
            }
            // 0 : chargement de durée indéterminée
            if (value == 0) {
                // The progress is reset so the next non-zero value animates from 0 rather than
                // from the old progress.
                progressBar.setProgress(0);
                loadingView.setVisibility(VISIBLE);
            } else {
                progressBar.setVisibility(VISIBLE);
                progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), value);
                progressAnimator.setDuration(100);
                progressAnimator.setInterpolator(new LinearInterpolator());
                progressAnimator.start();
            }
        } else {
            iconView.setVisibility(VISIBLE);
        }
    }
}
