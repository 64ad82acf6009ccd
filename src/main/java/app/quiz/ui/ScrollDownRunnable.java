/*
 * Runnable that scrolls the activity's scrollView to its bottom each time it runs, using
 * fullScroll with FOCUS_DOWN.
 */
package app.quiz.ui;

import android.widget.ScrollView;

import com.ixtedor.quiz.QuizActivity;

public class ScrollDownRunnable implements Runnable {

    public final QuizActivity activity;

    public ScrollDownRunnable(QuizActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
