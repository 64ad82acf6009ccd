/*
 * Runnable that scrolls the activity's scrollView back to its top each time it runs, using
 * fullScroll with FOCUS_UP.
 */
package app.quiz.ui;

import android.widget.ScrollView;

import com.ixtedor.quiz.QuizActivity;

public class ScrollUpRunnable implements Runnable {

    public final QuizActivity activity;

    public ScrollUpRunnable(QuizActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.fullScroll(ScrollView.FOCUS_UP);
    }
}
