/*
 * Each constant carries the drawable resource shown for its page of the quiz tutorial, and
 * imageRes is fixed when the constant is constructed.
 */
package steps;

import com.ixtedor.R;

/**
 * The pages of the quiz tutorial, in the order they are shown.
 */
public enum TutorielStep {
    TIMER(R.drawable.quiz_tutoriel_timer),
    QUESTION(R.drawable.quiz_tutoriel_question),
    IMAGE(R.drawable.quiz_tutoriel_image),
    RESULTAT(R.drawable.quiz_tutoriel_resultat),
    BONNE_CHANCE(R.drawable.quiz_tutoriel_bonne_chance);

    public final int imageRes;

    TutorielStep(int imageRes) {
        this.imageRes = imageRes;
    }
}
