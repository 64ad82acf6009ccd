/*
 * Scrolls the correction activity's scroll view to its bottom when run.
 */
package results;

import android.widget.ScrollView;

import com.ixtedor.resultats.ResultatsCorrectionActivity;

/**
 * Scrolls the correction down to its explanation, once laid out.
 */
public class CorrectionScrollRunnable implements Runnable {
    public final ResultatsCorrectionActivity activity;

    public CorrectionScrollRunnable(ResultatsCorrectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // fullScroll uses the content's current height, so it reaches the bottom only once layout
        // has measured it.
        activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
