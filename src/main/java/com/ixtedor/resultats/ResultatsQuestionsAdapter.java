/*
 * Binds the list of answered questions to a grid of numbered cells. Each bind shows the one-based
 * number and picks the right or wrong background from Question.isCorrect. It also attaches a click
 * listener that forwards the position to the optional listener field, which may be set or replaced
 * after construction.
 */
package com.ixtedor.resultats;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtedor.R;

import java.util.List;

import app.quiz.ui.Question;

/**
 * The answer grid: one numbered cell per question, coloured by its result. A tap hands the
 * zero-based position to the listener.
 */
public class ResultatsQuestionsAdapter extends RecyclerView.Adapter<ResultatsQuestionsAdapter.QuestionViewHolder> {
    public final List<Question> questions;
    /**
     * May stay null, in which case clicks are ignored. It is read at click time, so a listener set
     * after binding still receives clicks.
     */
    public ResultatsQuestionsListener listener;

    /** The grid is the same for every user; premium only changes the rest of the screen. */
    public ResultatsQuestionsAdapter(List<Question> questions, boolean premium) {
        this.questions = questions;
    }

    public interface ResultatsQuestionsListener {
        void onQuestionClick(int position);
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_resultats_question, parent, false));
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, final int position) {
        // Position 0 shows "1" and position 9 shows "10", while the listener still gets the
        // zero-based value.
        holder.numberView.setText(String.valueOf(position + 1));
        holder.numberView.setBackgroundResource(questions.get(position).isCorrect() ? R.drawable.quiz_resultat_bon : R.drawable.quiz_resultat_faux);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the position that was captured when this row was bound.
                    listener.onQuestionClick(position);
                }
            }
        });
    }

    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        public final TextView numberView;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.row_resultats_question_numero);
        }
    }
}
