/*
 * Fills a progress bar as a countdown runs, and when time is up fills it completely and hands
 * control to QuizActivity.validateOrContinue for the activity held by the holder's listener.
 */
package com.ixtedor.quiz;

public class QuizProgressTimer extends QuizTimerHolder.TimerBase {

    public final QuizTimerHolder timerHolder;

    public QuizProgressTimer(QuizTimerHolder responseButton, long millisInFuture, long countDownInterval) {
        // This qualified superclass call is needed because TimerBase is an inner class of
        // QuizTimerHolder and must have an enclosing holder instance.
        responseButton.super(millisInFuture, countDownInterval, null);
        this.timerHolder = responseButton;
    }

    @Override
    public void onFinish() {
        timerHolder.progressBar.setProgress(timerHolder.progressBar.getMax());

        final QuizActivity.TimerCallback listener =
                (QuizActivity.TimerCallback) timerHolder.listener;
        final QuizActivity activity = listener.activity;
        QuizActivity.validateOrContinue(activity);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        this.millisUntilFinished = millisUntilFinished;

        final int maxDuration = 20000;
        final double percent = (double) millisUntilFinished / maxDuration;
        final double inverted = 1 - percent;
        // The bar fills as time runs out, measured against a fixed 20000 ms: with a max of 100 and
        // 15000 ms left, 1 - 0.75 gives progress 25.
        final int progress = (int) (timerHolder.progressBar.getMax() * inverted);

        timerHolder.progressBar.setProgress(progress);
    }
}
