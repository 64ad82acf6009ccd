/*
 * Draws one answer row: a LinearLayout that inflates a letter label and an answer text into
 * itself, with a public selected flag that QuizActivity toggles and reads. refreshStyle paints the
 * selected or idle look from drawable resources. applyBackground replaces that look with a
 * generated color-and-border shape when answers are revealed, and calling refreshStyle again
 * restores the resource look.
 */
package com.ixtedor.quiz;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtedor.R;
import app.quiz.ui.QuizAnswer;

/**
 * Bouton de réponse à un quiz.
 */
public class ReponseButton extends LinearLayout {

    /**
     * Answer shown on this row. It is null until setReponse is called, and QuizActivity skips rows
     * where it is still null.
     */
    public QuizAnswer reponse;
    public TextView letterView;
    public TextView reponseView;

    /**
     * A plain field, separate from View's own selected state; refreshStyle must be called after
     * changing it.
     */
    public boolean selected=false;




    public ReponseButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.reponse_button, this);

        letterView = findViewById(R.id.reponse_button_lettre_question);
        reponseView = findViewById(R.id.reponse_button_reponse);

        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ReponseButton, 0, 0);
        // Index 0 of R.styleable.ReponseButton holds the letter label. The TypedArray is
        // recycled once it has been read.
        setQuestionIdentifiant(attributes.getString(0));
        attributes.recycle();

        // click effect on Android >= M
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setForeground on a LinearLayout needs API 23, hence the version check. Older devices
            // get no touch-feedback foreground.
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute( android.R.attr.selectableItemBackground, outValue, true);
            setForeground(getContext().getDrawable(outValue.resourceId));
        }
    }

    public void setQuestionIdentifiant(String questionIdentifiant) {
        letterView.setText(questionIdentifiant);
    }


    public void setReponse(QuizAnswer reponse) {
        this.reponse = reponse;
        // reponse must not be null, because its text is read immediately.
        reponseView.setText(reponse.text);
    }

    /**
     * Appliquer un fond et une bordure au bouton en fonction des états en cours.
     *
     * @param backgroundColor couleur du fond
     * @param applyBorder détermine s'il l'ajout d'une bordure se fait ou non
     */
    public final void applyBackground(int backgroundColor, boolean applyBorder) {
        // A new shape is built on each call, so colors do not carry over between questions. The
        // corner radius and stroke width come from dimension resources.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.quiz_reponse_button_corner_radius));
        if (applyBorder) {
            gradientDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.quiz_reponse_button_stroke_width), getResources().getColor(R.color.quiz_reponse_button_stroke_selected));
        }

        setBackground(gradientDrawable);
    }

    public final void refreshStyle() {
        // Text and letter colors are set in both branches, so the row fully returns to its idle
        // look after a correct-answer reveal turned them white.
        if (selected) {
            setBackground(getResources().getDrawable(R.drawable.activity_quiz_button_response_selected));
            reponseView.setTypeface(null, Typeface.BOLD);
            reponseView.setTextColor(Color.parseColor("#ffffff"));
            letterView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            setBackground(getResources().getDrawable(R.drawable.activity_quiz_button_response));
            reponseView.setTypeface(null, Typeface.NORMAL);
            reponseView.setTextColor(Color.parseColor("#7b7b7b"));
            letterView.setTextColor(Color.parseColor("#7b7b7b"));
        }
    }
}
