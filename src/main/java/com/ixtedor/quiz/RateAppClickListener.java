/*
 * Handles "yes" to the rating question. It opens the store listing for this app's package, marks
 * the feedback popup never to show again, then shows the final message. Without a controller it
 * only shows the final message.
 */
package com.ixtedor.quiz;

import android.view.View;

import app.support.AppUtils;

public class RateAppClickListener implements View.OnClickListener {

    public final QuizChoiceAdapter adapter;
    public final QuizChoiceAdapter.ComingSoonViewHolder comingSoonHolder;

    public RateAppClickListener(QuizChoiceAdapter adapter, QuizChoiceAdapter.ComingSoonViewHolder comingSoonHolder) {
        this.adapter = adapter;
        this.comingSoonHolder = comingSoonHolder;
    }

    @Override
    public void onClick(View view) {
        if (adapter.feedbackListener != null) {
            QuizChoiceFragment.FeedbackController controller = (QuizChoiceFragment.FeedbackController) adapter.feedbackListener;
            // requireContext throws IllegalStateException if the fragment is detached. The package
            // name comes from the clicked view's context.
            AppUtils.openUrl(controller.fragment.requireContext(), "market://details?id=" + view.getContext().getPackageName());
            ((QuizChoiceFragment.FeedbackController) adapter.feedbackListener).onNeverShowAgain();
        }
        QuizChoiceAdapter.showFinalMessage(adapter, comingSoonHolder);
    }
}
