/*
 * Handles the "yes" answer to sharing improvement ideas. It opens a chooser for an email to the
 * contact address from resources, with a fixed subject, and then replaces the questionnaire with
 * the final message.
 */
package com.ixtedor.quiz;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixtedor.R;

public class FeedbackEmailClickListener implements View.OnClickListener {
    public final QuizChoiceAdapter adapter;
    public final QuizChoiceAdapter.ComingSoonViewHolder comingSoonHolder;

    public FeedbackEmailClickListener(QuizChoiceAdapter adapter, QuizChoiceAdapter.ComingSoonViewHolder comingSoonHolder) {
        this.adapter = adapter;
        this.comingSoonHolder = comingSoonHolder;
    }

    @Override
    public void onClick(View view) {
        if (adapter.feedbackListener != null) {
            QuizChoiceFragment.FeedbackController controller = (QuizChoiceFragment.FeedbackController) adapter.feedbackListener;
            Intent intent = new Intent("android.intent.action.SENDTO");
            // Uri.encode percent-encodes the spaces, brackets and accented letters in the subject
            // so that the mailto URI parses as one address plus one query.
            intent.setData(Uri.parse("mailto:" + controller.fragment.getString(R.string.mail_contact)
                    + "?subject=" + Uri.encode("[Code de la route][Android] Propositions d'amélioration")));
            controller.fragment.startActivity(Intent.createChooser(intent, "Envoyer un mail"));
        }
        // Runs even when there is no controller, so the row always ends in its final state.
        QuizChoiceAdapter.showFinalMessage(adapter, comingSoonHolder);
    }
}
