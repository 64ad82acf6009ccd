/*
 * Holds the progress bar and listener that a countdown timer reads, and defines the timer base
 * class whose instances belong to a holder.
 */
package com.ixtedor.quiz;

import android.os.CountDownTimer;
import android.widget.ProgressBar;

public class QuizTimerHolder {

    public ProgressBar progressBar;
    public TimerListener listener;

    public TimerBase timer;

    public QuizTimerHolder(ProgressBar progressBar, long millisInFuture, long countDownInterval,
                    TimerListener listener) {
        this.progressBar = progressBar;
        this.listener = listener;
    }

    public interface TimerListener {
    }

    /**
     * Non-static inner class, so subclasses must supply an enclosing holder, as QuizProgressTimer
     * does; only the two durations reach CountDownTimer.
     */
    public abstract class TimerBase extends CountDownTimer {

        public boolean finished = false;
        public long millisUntilFinished;

        public TimerBase(long millisInFuture, long countDownInterval, QuizProgressTimer o) {
            super(millisInFuture, countDownInterval);
        }
    }
}
