/*
 * Checks the quiz rules end to end under Robolectric: scoring of questions with several right
 * answers, how CODE_BLANC changes validation and leaving, a question whose media is absent, the
 * store-rating fallback, series data kept across recreation, and premium locks on the series list.
 * Each quiz is launched from the Intent that QuizActivity.startQuiz fires from a throwaway host,
 * after a Parcel round trip, so the extras reach the quiz as they would on a device. Results
 * screens are built from the next started Intent in the same way.
 */
package com.ixtedor.quiz;

import static com.ixtedor.quiz.QuizTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixtedor.R;
import com.ixtedor.resultats.ResultatsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.quiz.ui.Question;
import app.quiz.ui.QuizAnswer;
import app.support.PreferenceStore;
import packs.AssetPack;

@RunWith(RobolectricTestRunner.class)
public class QuizRulesTest {

    @Before
    public void setUp() {
        // Session, premium flags and preferences are static or persisted and would otherwise leak
        // from one test into the next, since tests sign in and save stats.
        reset();
    }

    /** Starts a quiz on these questions as the series list does. */
    private static ActivityController<QuizActivity> quiz(ArrayList<Question> questions, QuizSeries.SeriesType type) {
        // startQuiz needs a running activity to start from; the host only fires the Intent, which
        // nextStarted then hands to the real QuizActivity.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        QuizActivity.startQuiz(host, AssetPack.SERIES_1_A_8, "Série test", questions, 5, type, false);
        // setup runs create, start and resume, so the first question is already on screen when the
        // controller is returned.
        return Robolectric.buildActivity(QuizActivity.class, nextStarted()).setup();
    }

    /** A shipped image question with two right answers out of three, twice. */
    private static ArrayList<Question> twoRightAnswers() {
        // The first shipped question that matches is taken, searching every series in repository
        // order; the test fails only when none matches.
        for (QuizSeries series : QuizSeriesRepository.INSTANCE.series) {
            for (Question question : series.loadQuestions(app())) {
                int right = 0;
                for (QuizAnswer answer : question.answers) right += answer.correct ? 1 : 0;
                // Keeps a question with typeMedia 1, exactly three answers and exactly two correct
                // ones; answers flagged right, wrong, right give right == 2 and match.
                if (question.typeMedia == 1 && right == 2 && question.answers.size() == 3) {
                    ArrayList<Question> list = new ArrayList<>();
                    list.add(question);
                    list.add(question);
                    // The same question twice makes a two-question run, read back from a parcelled
                    // Intent so the questions take the form the quiz reads from its extras.
                    return parcelled(new Intent().putParcelableArrayListExtra("q", list)).getParcelableArrayListExtra("q");
                }
            }
        }
        throw new AssertionError("no such question shipped");
    }

    private static void select(QuizActivity quiz, int rightOnes) {
        for (ReponseButton button : quiz.answerButtons) {
            // The && short-circuits, so rightOnes only counts down on visible correct buttons;
            // with 1 on a two-right question exactly one right answer gets selected.
            if (button.getVisibility() == View.VISIBLE && button.reponse.correct && rightOnes-- > 0) button.performClick();
        }
    }

    @Test
    public void everyRightAnswerAndNoWrongOneCountsAndScores() {
        QuizActivity quiz = quiz(twoRightAnswers(), QuizSeries.SeriesType.SERIE_20_QUESTIONS).get();
        assertEquals("Plusieurs bonnes réponses", quiz.goodAnswerIndication.getText().toString());
        // Picking only one of the two right answers scores as wrong: every right answer and no
        // wrong one is needed.
        select(quiz, 1);
        quiz.validateButton.performClick();
        assertEquals("Mauvaise réponse", quiz.explanationTitle.getText().toString());
        // Validation locks the answers so the choice can't change while the explanation shows.
        assertFalse(quiz.answerButtons.get(0).isClickable());
        // The second tap on the same button moves on to question two.
        quiz.validateButton.performClick();

        select(quiz, 2);
        // Two taps leave the first answer as select left it, so deselecting and reselecting must
        // not spoil a full right set.
        quiz.answerButtons.get(0).performClick();
        quiz.answerButtons.get(0).performClick();
        quiz.validateButton.performClick();
        assertEquals("Bonne réponse", quiz.explanationTitle.getText().toString());
        quiz.validateButton.performClick();

        // After the last question the quiz starts ResultatsActivity; one wrong out of two gives
        // the 50 score.
        ResultatsActivity results = Robolectric.buildActivity(ResultatsActivity.class, nextStarted()).setup().get();
        assertEquals("1 faute sur 2", results.resultView.getText().toString());
        assertEquals(50, results.score);
        assertEquals("Série test", results.serieNumberView.getText().toString());
    }

    @Test
    public void codeBlancSkipsExplanationsAndBackAsksBeforeLeaving() {
        QuizActivity quiz = quiz(twoRightAnswers(), QuizSeries.SeriesType.CODE_BLANC).get();
        // With nothing answered yet, back leaves at once without a confirmation dialog.
        quiz.onBackPressed();
        assertTrue(quiz.isFinishing());

        quiz = quiz(twoRightAnswers(), QuizSeries.SeriesType.CODE_BLANC).get();
        select(quiz, 2);
        quiz.validateButton.performClick();
        // In CODE_BLANC, validating skips the explanation and goes straight to the next question,
        // with the button still on its validate label.
        assertEquals("Question 02", quiz.questionNumber.getText().toString());
        assertEquals(View.GONE, quiz.explanationCard.getVisibility());
        assertEquals("Valider", quiz.validateButton.getText().toString());

        // Once an answer is given, back asks first; confirming closes the quiz without starting a
        // results screen.
        quiz.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_buttons_with_icon_positive_button).performClick();
        assertTrue(quiz.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void aQuestionWithoutItsMediaIsStillAsked() {
        Question shipped = twoRightAnswers().get(0);
        ArrayList<Question> questions = new ArrayList<>();
        // A copy of the shipped question whose first argument names no shipped file, so its media
        // can't be found; answers and explanation are unchanged.
        questions.add(new Question("absente", shipped.category, 1, shipped.question, shipped.answers.get(0),
                shipped.answers.get(1), shipped.answers.get(2), null, shipped.explanation));
        QuizActivity quiz = quiz(questions, QuizSeries.SeriesType.SERIE_20_QUESTIONS).get();
        // No player is created for the missing media, yet the question still runs and scores
        // normally.
        assertNull(quiz.mediaPlayer);
        select(quiz, 2);
        quiz.validateButton.performClick();
        assertEquals("Bonne réponse", quiz.explanationTitle.getText().toString());
    }

    @Test
    public void rateWithoutAStoreAppSaysSo() {
        for (int serie = 1; serie <= 3; serie++) PreferenceStore.saveStats(app(), serie, 0, 100);
        QuizChoiceFragment list = seriesList();
        layout(list.serieRecyclerView);
        View feedback = list.serieRecyclerView.findViewHolderForAdapterPosition(list.adapter.comingSoonPosition).itemView;
        // With checkActivities(true), Robolectric throws when no activity can handle an Intent, as
        // on a device without a store app; the app must catch it and show the toast.
        shadowOf(app()).checkActivities(true);
        feedback.findViewById(R.id.row_choix_quiz_serie_a_venir_bouton_droit).performClick();
        feedback.findViewById(R.id.row_choix_quiz_serie_a_venir_bouton_droit).performClick();
        assertEquals("Aucune application ne permet d'ouvrir ce lien", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serieNameSurvivesRecreation() {
        ActivityController<QuizActivity> controller = quiz(twoRightAnswers(), QuizSeries.SeriesType.SERIE_20_QUESTIONS);
        select(controller.get(), 2);
        controller.get().validateButton.performClick();
        controller.get().validateButton.performClick();
        // recreate destroys and rebuilds the activity through its saved state; the quiz must come
        // back on question 02 and still send the series name and both questions to the results.
        controller.recreate();
        QuizActivity quiz = controller.get();
        assertEquals("Question 02", quiz.questionNumber.getText().toString());
        select(quiz, 2);
        quiz.validateButton.performClick();
        quiz.validateButton.performClick();
        Intent results = nextStarted();
        assertEquals("Série test", results.getStringExtra("KEY_SERIE_NAME"));
        assertEquals(2, results.getParcelableArrayListExtra("KEY_QUESTIONS").size());
    }

    @Test
    public void locksFollowPremiumAndAreCheckedAgainOnTap() throws Exception {
        QuizChoiceFragment list = seriesList();
        // Index 8 is the ninth series; row steps past the coming-soon row to reach it.
        View ninth = row(list, 8);
        assertEquals(View.VISIBLE, ninth.findViewById(R.id.row_choix_quiz_overlay_gris).getVisibility());
        // Signing in after the row was drawn shows the tap checks the account again rather than
        // trusting the drawn lock; a non-premium account gets the download dialog and no quiz.
        signIn("late@example.com", false);
        ninth.findViewById(R.id.row_choix_quiz_button).performClick();
        idle(0);
        assertNull(nextStarted());
        String title = ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
        assertEquals("Télécharger les séries 9 à 16", title);
        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();

        // A premium account on a freshly built list sees the row at index 16 unlocked, without the
        // premium badge and with its download button.
        signIn("premium@example.com", true);
        View codeBlanc = row(seriesList(), 16);
        assertEquals(View.GONE, codeBlanc.findViewById(R.id.row_choix_quiz_overlay_gris).getVisibility());
        assertEquals(View.GONE, codeBlanc.findViewById(R.id.row_choix_quiz_premium_icon).getVisibility());
        assertEquals(View.VISIBLE, codeBlanc.findViewById(R.id.row_choix_quiz_download).getVisibility());
    }
}
