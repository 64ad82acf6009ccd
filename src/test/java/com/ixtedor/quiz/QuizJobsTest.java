/*
 * Runs the quiz feature end to end, each test starting from QuizTestSupport.reset. It covers the
 * series list with its stats, locks and feedback row, a pack download and its removal, and the
 * tutorial shown once. It also plays a full series with right, wrong and timed-out answers, and
 * checks the results screen with its upload and corrections. Started activities are only recorded,
 * so each step reads nextStarted and builds the next activity from that intent.
 */
package com.ixtedor.quiz;

import static com.ixtedor.quiz.QuizTestSupport.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixtedor.R;
import com.ixtedor.assets_manager.ManageAssetsActivity;
import com.ixtedor.resultats.ResultatsActivity;
import com.ixtedor.resultats.ResultatsCorrectionActivity;
import com.ixtedor.tutoriel.TutorielQuizActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.quiz.ui.Question;
import app.quiz.ui.QuizAnswer;
import app.support.PreferenceStore;
import backend.BackendServer;
import delivery.Repository;
import delivery.RepositoryFactory;
import packs.AssetPack;
import prefs.AppPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuizTestSupport.VideoViewWithSurface.class)
public class QuizJobsTest {

    @Before
    public void setUp() {
        reset();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void seriesListShowsStatsLocksAndFeedback() {
        // Stats for series 1 to 3: series 1 with 2 faults and a 90% rate matches its row text
        // below, and three finished series also decide where the feedback row goes.
        PreferenceStore.saveStats(app(), 1, 2, 90);
        PreferenceStore.saveStats(app(), 2, 0, 100);
        PreferenceStore.saveStats(app(), 3, 5, 75);
        QuizChoiceFragment list = seriesList();
        assertEquals(40, list.adapter.getItemCount());

        View first = row(list, 0);
        assertEquals("Série 1", text(first, R.id.row_choix_quiz_serie));
        int count = QuizSeriesRepository.INSTANCE.getSeries(0).loadQuestions(app()).size();
        assertEquals(count + " questions", text(first, R.id.row_choix_quiz_nb_questions));
        assertEquals("Dernier résultat : 2 fautes\nTaux de réussite : 90%", text(first, R.id.row_choix_quiz_stats));
        assertEquals("Vous n'avez encore jamais terminé cette série", text(row(list, 3), R.id.row_choix_quiz_stats));
        assertEquals("Code blanc 1", text(row(list, 16), R.id.row_choix_quiz_serie));
        assertEquals("Infractions 1", text(row(list, 38), R.id.row_choix_quiz_serie));

        // Signed out: serie 9 needs a login, code blanc 1 is premium; both open the sales screen.
        View ninth = row(list, 8);
        // Row 8 is locked by the grey overlay rather than the premium icon, while code blanc 1
        // shows the icon instead.
        assertEquals(View.VISIBLE, ninth.findViewById(R.id.row_choix_quiz_overlay_gris).getVisibility());
        assertEquals(View.GONE, ninth.findViewById(R.id.row_choix_quiz_premium_icon).getVisibility());
        ninth.findViewById(R.id.row_choix_quiz_button).performClick();
        assertEquals(".pdv_produits.PdvAcademyActivity", started(nextStarted()));
        View codeBlanc = row(list, 16);
        assertEquals(View.VISIBLE, codeBlanc.findViewById(R.id.row_choix_quiz_premium_icon).getVisibility());
        codeBlanc.findViewById(R.id.row_choix_quiz_button).performClick();
        assertEquals(".pdv_produits.PdvAcademyActivity", started(nextStarted()));

        // Three series done: the feedback row comes 7th and leads to the store rating.
        assertEquals(6, list.adapter.comingSoonPosition);
        View feedback = list.serieRecyclerView.findViewHolderForAdapterPosition(6).itemView;
        assertEquals("Vous aimez l'application ?", text(feedback, R.id.row_choix_quiz_serie_a_venir_text));
        // The right button acts in two steps: the first click only changes the row's text to a
        // thanks, the second opens the store page and stores the never-show-again flag.
        feedback.findViewById(R.id.row_choix_quiz_serie_a_venir_bouton_droit).performClick();
        assertTrue(text(feedback, R.id.row_choix_quiz_serie_a_venir_text).startsWith("Merci !"));
        feedback.findViewById(R.id.row_choix_quiz_serie_a_venir_bouton_droit).performClick();
        assertEquals("market://details?id=com.ixtedor", nextStarted().getDataString());
        assertTrue(AppPrefs.get(app()).getBoolean("POPUP_FEEDBACK_NEVER_SHOW_AGAIN", false));
        assertEquals("Bon courage pour votre code !", text(feedback, R.id.row_choix_quiz_serie_a_venir_text));
    }

    @Test
    public void packDownloadsWithProgressThenIsManagedAndDeleted() throws Exception {
        signIn("pack@example.com", false);
        QuizChoiceFragment list = seriesList();
        Repository repository = RepositoryFactory.get(app());
        // A signed-in, non-premium user sees a download icon on row 8 before its pack is fetched.
        DownloadView download = row(list, 8).findViewById(R.id.row_choix_quiz_download);
        assertEquals(View.VISIBLE, download.getVisibility());

        row(list, 8).findViewById(R.id.row_choix_quiz_button).performClick();
        // idle(0) runs the click's posted work so the confirmation dialog exists before it is
        // read.
        idle(0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString().contains("1 Mo vont être téléchargés"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits are counted in Repository.STEP_MS. After two steps, the progress map holds a value
        // above zero under the pack's name and the row shows its bar. Six more steps complete the
        // pack, empty the map and hide the icon.
        idle(Repository.STEP_MS * 2);
        assertTrue(list.downloadProgress.get("series_9_a_16") > 0);
        assertEquals(View.VISIBLE, ((DownloadView) row(list, 8).findViewById(R.id.row_choix_quiz_download)).progressBar.getVisibility());
        idle(Repository.STEP_MS * 6);
        assertTrue(AssetPack.SERIES_9_A_16.isAvailable(repository));
        assertTrue(list.downloadProgress.isEmpty());
        assertEquals(View.GONE, row(list, 8).findViewById(R.id.row_choix_quiz_download).getVisibility());

        // The series now opens, its audio and media read from the downloaded pack.
        AppPrefs.get(app()).edit().putBoolean("TUTORIEL_ALREADY_DISPLAYED", true).commit();
        // With the tutorial flag set just before, the click starts QuizActivity directly, and the
        // current question's audio must resolve to a real file inside the pack.
        row(list, 8).findViewById(R.id.row_choix_quiz_button).performClick();
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, nextStarted()).setup().get();
        assertNotNull(quiz.mediaPlayer);
        assertTrue(new java.io.File(quiz.assetPack.resolvePath(repository, quiz.currentQuestion.getAudioPath())).isFile());

        // The downloads screen lists it with its size and deletes it after confirmation.
        ManageAssetsActivity manage = Robolectric.buildActivity(ManageAssetsActivity.class).setup().get();
        // The screen is idled and laid out before reading, so the recycler view has bound its
        // first row.
        idle(0);
        layout(manage.recyclerView);
        View packRow = manage.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Séries 9 à 16", text(packRow, R.id.row_downloaded_asset_pack_name));
        assertEquals("1 Mo", text(packRow, R.id.row_downloaded_asset_pack_size));
        packRow.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // After confirming, the pack is gone from the repository and the screen shows its empty
        // message instead of rows.
        assertFalse(AssetPack.SERIES_9_A_16.isDownloaded(repository));
        assertEquals(0, manage.adapter.getItemCount());
        assertEquals(View.VISIBLE, manage.noDownloadsMessage.getVisibility());

        // "Delete all" removes every downloaded pack.
        ArrayList<String> two = new ArrayList<>();
        two.add(AssetPack.SERIES_9_A_16.packName);
        two.add(AssetPack.SERIES_SPECIALES.packName);
        // Both packs are fetched straight through the repository, and eight steps are enough for
        // both; a new downloads screen is built so that it lists them.
        repository.download(two);
        idle(Repository.STEP_MS * 8);
        manage = Robolectric.buildActivity(ManageAssetsActivity.class).setup().get();
        assertEquals(2, manage.adapter.getItemCount());
        manage.removeAllButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(manage.isFinishing());
        assertFalse(AssetPack.SERIES_SPECIALES.isDownloaded(repository));
        assertFalse(AssetPack.SERIES_9_A_16.isDownloaded(repository));
    }

    @Test
    public void firstQuizShowsTheTutorialOnce() {
        QuizChoiceFragment list = seriesList();
        // Without the tutorial flag, the first series opens the tutorial instead of the quiz.
        row(list, 0).findViewById(R.id.row_choix_quiz_button).performClick();
        Intent intent = nextStarted();
        assertEquals(".tutoriel.TutorielQuizActivity", started(intent));

        TutorielQuizActivity tutorial = Robolectric.buildActivity(TutorielQuizActivity.class, intent).setup().get();
        ViewPager pager = tutorial.pager;
        assertEquals(5, pager.getAdapter().getCount());
        for (int page = 1; page < 5; page++) {
            layout(pager);
            // Tapping a page's image moves to the next page. The layout first gives the pager its
            // child views, and idle(1000) lets the page change settle before the current item is
            // checked, from 1 up to 4.
            pager.getChildAt(0).findViewById(R.id.page_tutoriel_quiz_image).performClick();
            idle(1000);
            assertEquals(page, pager.getCurrentItem());
        }
        layout(pager);
        // The finish button is looked up on every attached page, since the pager keeps
        // neighbouring pages as children and child order does not follow page order; only the
        // visible one is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.page_tutoriel_quiz_button_finish);
            if (button.getVisibility() == View.VISIBLE) button.performClick();
        }
        Intent quiz = nextStarted();
        assertEquals(".quiz.QuizActivity", started(quiz));
        assertEquals("Série 1", quiz.getStringExtra("KEY_SERIE_NAME"));
        assertEquals(1, quiz.getIntExtra("KEY_NUMERO_SERIE", 0));
        assertTrue(tutorial.isFinishing());

        // Once seen, the tutorial is skipped: the same click now starts QuizActivity.
        row(list, 0).findViewById(R.id.row_choix_quiz_button).performClick();
        assertEquals(".quiz.QuizActivity", started(nextStarted()));
    }

    @Test
    public void quizAnswersValidatesTimesOutAndOpensResults() {
        AppPrefs.get(app()).edit().putBoolean("TUTORIEL_ALREADY_DISPLAYED", true).commit();
        row(seriesList(), 0).findViewById(R.id.row_choix_quiz_button).performClick();
        ActivityController<QuizActivity> controller = Robolectric.buildActivity(QuizActivity.class, nextStarted()).setup();
        QuizActivity quiz = controller.get();
        int total = quiz.totalQuestions;

        quiz.validateButton.performClick();
        // Validating with nothing selected only shows a toast and stays on question 1.
        assertEquals("Sélectionnez au moins une réponse", ShadowToast.getTextOfLatestToast());

        // On non-video questions, right alternates between fully right and fully wrong answers:
        // every visible button whose correct flag equals right is clicked. Video questions
        // (typeMedia 2) get no clicks, must come out wrong after the timeout, and do not flip
        // right. For example, non-video questions 1 and 2 give right then wrong, a video third
        // gives wrong, and a non-video fourth is right again.
        boolean right = true;
        for (int n = 1; n <= total; n++) {
            assertEquals("Question 0" + n, quiz.questionNumber.getText().toString());
            if (quiz.currentQuestion.typeMedia == 2) {
                // The countdown starts when the video ends, then validates on its own.
                assertEquals(View.VISIBLE, quiz.video.getVisibility());
                assertEquals("the video takes the picture's spot", quiz.image.getTop(), quiz.video.getTop());
                // 1100 ms end the video and start the countdown, then 20500 ms let it run out and
                // validate on its own with no answer.
                idle(1100);
                assertNotNull(quiz.questionTimer.timer);
                idle(20500);
            } else {
                for (ReponseButton button : quiz.answerButtons) {
                    if (button.getVisibility() == View.VISIBLE && button.reponse.correct == right) button.performClick();
                }
                quiz.validateButton.performClick();
            }
            assertEquals(View.VISIBLE, quiz.explanationCard.getVisibility());
            boolean expected = right && quiz.currentQuestion.typeMedia != 2;
            assertEquals(expected ? "Bonne réponse" : "Mauvaise réponse", quiz.explanationTitle.getText().toString());
            assertEquals(quiz.currentQuestion.explanation, quiz.explanationMessage.getText().toString());
            assertEquals("Continuer", quiz.validateButton.getText().toString());
            // Checked once, at question 2, while its explanation is shown; the dialog's dismiss
            // button keeps the quiz open.
            if (n == 2) {
                // Leaving mid-series asks first; "Continuer la série" keeps the quiz.
                quiz.onBackPressed();
                ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_buttons_with_icon_dismiss_button).performClick();
                assertFalse(quiz.isFinishing());
            }
            if (quiz.currentQuestion.typeMedia != 2) right = !right;
            // Continuer moves to the next question; on the last one it finishes the quiz and
            // starts the results with every question.
            quiz.validateButton.performClick();
        }
        assertTrue(quiz.isFinishing());
        Intent results = nextStarted();
        assertEquals(".resultats.ResultatsActivity", started(results));
        assertEquals("Série 1", results.getStringExtra("KEY_SERIE_NAME"));
        assertEquals(total, results.getParcelableArrayListExtra("KEY_QUESTIONS").size());
    }

    @Test
    public void resultsScoreSaveUploadAndOpenCorrections() throws Exception {
        BackendServer server = signIn("results@example.com", false);
        Intent intent = parcelled(new Intent(app(), ResultatsActivity.class)
                .putExtra("KEY_ASSET_PACK", AssetPack.SERIES_1_A_8.ordinal()).putExtra("KEY_SERIE_NAME", "Série 1")
                .putParcelableArrayListExtra("KEY_QUESTIONS", QuizSeriesRepository.INSTANCE.getSeries(0).loadQuestions(app()))
                .putExtra("KEY_NUMERO_SERIE", 1));
        // The second question answered wrong, the others right.
        ArrayList<Question> answered = intent.getParcelableArrayListExtra("KEY_QUESTIONS");
        for (int i = 0; i < answered.size(); i++) {
            // Every answer of the second question is left unselected, and every answer of the
            // others is selected.
            for (QuizAnswer answer : answered.get(i).answers) answer.selected = i != 1;
        }
        ResultatsActivity results = Robolectric.buildActivity(ResultatsActivity.class, intent).setup().get();
        // Expected rate with one fault, in integer arithmetic: with 20 questions, 100 - 100 / 20 =
        // 95; the results screen must save the same value as series 1's stats.
        int score = 100 - 100 / answered.size();
        assertEquals("1 faute sur " + answered.size(), results.resultView.getText().toString());
        assertEquals(score, PreferenceStore.getStats(app(), 1).successRate);
        // A non-premium account sees the subscribe card instead of the stats by theme.
        assertEquals(View.VISIBLE, results.subscribeCard.getVisibility());
        assertEquals(View.GONE, results.statsCard.getVisibility());
        // The upload is not finished when the screen is built, so the test polls up to 100 times,
        // sleeping 50 ms and idling the looper each time, until the backend holds a result for the
        // account.
        for (int wait = 0; wait < 100 && server.seriesResults("results@example.com").isEmpty(); wait++) {
            Thread.sleep(50);
            idle(0);
        }
        // The entry read with get(1) must hold the series number and the score computed above.
        assertArrayEquals(new int[]{1, score}, server.seriesResults("results@example.com").get(1));

        RecyclerView grid = results.findViewById(R.id.activity_resultats_questions_recycler_view);
        layout(grid);
        // Clicking the second cell opens its correction with a 0-based index of 1, which the
        // screen shows as number 2 under the wrong-answer title.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent correction = nextStarted();
        assertEquals(1, correction.getIntExtra("NUM_QUESTION", -1));
        ResultatsCorrectionActivity shown = Robolectric.buildActivity(ResultatsCorrectionActivity.class, correction).setup().get();
        assertEquals("2", shown.questionNumberView.getText().toString());
        assertEquals(answered.get(1).question, shown.questionView.getText().toString());
        assertEquals("Mauvaise réponse", shown.explanationsTitleView.getText().toString());

        // A premium user sees the stats per theme instead of the subscribe card.
        signIn("premium@example.com", true);
        // The results screen is built again from the same intent after signing in as premium, so
        // only the account differs between the two screens.
        results = Robolectric.buildActivity(ResultatsActivity.class, intent).setup().get();
        assertEquals(View.GONE, results.subscribeCard.getVisibility());
        RecyclerView stats = results.findViewById(R.id.activity_resultats_statistiques_recycler_view);
        assertTrue(stats.getAdapter().getItemCount() > 0);
    }
}
