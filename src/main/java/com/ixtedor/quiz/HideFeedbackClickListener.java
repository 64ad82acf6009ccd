/*
 * Handles "no thanks" to sharing ideas by moving the extra row into its final message state, with
 * no preference written.
 */
package com.ixtedor.quiz;

import android.view.View;

public class HideFeedbackClickListener implements View.OnClickListener {
    public final QuizChoiceAdapter adapter;
    public final QuizChoiceAdapter.ComingSoonViewHolder holder;

    public HideFeedbackClickListener(QuizChoiceAdapter adapter, QuizChoiceAdapter.ComingSoonViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        QuizChoiceAdapter.showFinalMessage(adapter, holder);
    }
}
