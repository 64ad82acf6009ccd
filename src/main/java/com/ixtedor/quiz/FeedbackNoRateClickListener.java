/*
 * Handles "no thanks" to the rating question. It shows the final message, then stores
 * POPUP_FEEDBACK_AIME_APP_MAIS_PAS_NOTE as true in the app preferences. The adapter sets that flag
 * back to false each time it shows the questionnaire.
 */
package com.ixtedor.quiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import prefs.AppPrefs;

public class FeedbackNoRateClickListener implements View.OnClickListener {
    public final QuizChoiceAdapter adapter;
    public final QuizChoiceAdapter.ComingSoonViewHolder comingSoonHolder;

    public FeedbackNoRateClickListener(QuizChoiceAdapter adapter, QuizChoiceAdapter.ComingSoonViewHolder comingSoonHolder) {
        this.adapter = adapter;
        this.comingSoonHolder = comingSoonHolder;
    }

    @Override
    public void onClick(View view) {
        QuizChoiceAdapter.showFinalMessage(adapter, comingSoonHolder);

        if (adapter.feedbackListener != null) {
            // User doesn't want to rate: remember it in the preferences
            Context context1 = ((QuizChoiceFragment.FeedbackController) adapter.feedbackListener).fragment.getContext();
            // Skipped when the fragment is detached; the message has already been shown either
            // way.
            if (context1 != null) {
                SharedPreferences.Editor editor = AppPrefs.get(context1).edit();
                editor.putBoolean("POPUP_FEEDBACK_AIME_APP_MAIS_PAS_NOTE", true);
                editor.apply();
            }
        }
    }
}
