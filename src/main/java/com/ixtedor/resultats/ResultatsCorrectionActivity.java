/*
 * Shows the correction of one answered question. onCreate reads the pack, the Question and its
 * zero-based index from the intent, then loads the question's image or video through MediaLoader.
 * It fills up to four answer buttons and colours each one by whether it is correct and by its
 * selected flag. The explanation card gets the good or wrong style according to
 * Question.isCorrect. Video playback pauses and resumes with the activity until the player reports
 * completion.
 */
package com.ixtedor.resultats;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;

import com.ixtedor.R;
import com.ixtedor.quiz.ReponseButton;
import com.ixtedor.quiz.QuizVideoPlayer;

import delivery.Repository;
import delivery.RepositoryFactory;
import media.MediaLoader;
import packs.AssetPack;
import app.quiz.ui.Question;
import app.quiz.ui.QuizAnswer;
import results.CorrectionScrollRunnable;

import base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResultatsCorrectionActivity extends BaseActivity {

    public int questionIndex;
    public AssetPack pack;
    public Question question;

    public VideoView videoView;
    /**
     * Stays null for image questions or when loading throws; onPause and onResume check for that.
     */
    public QuizVideoPlayer videoPlayer;

    public ImageView imageView;
    public ScrollView scrollView;
    public TextView questionView, questionNumberView, subQuestion1View, subQuestion2View,
            explanationsMessageView, explanationsTitleView;

    public Button backButton;
    public CardView explanationsCard;
    public List<ReponseButton> answerButtons;

    /**
     * Question index used when NUM_QUESTION is missing.
     */
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultats_correction);


        scrollView = findViewById(R.id.activity_resultats_correction_scroll_view);
        imageView = findViewById(R.id.activity_resultats_correction_image);
        videoView = findViewById(R.id.activity_resultats_correction_video);
        questionNumberView = findViewById(R.id.activity_resultats_correction_numero_question);
        questionView = findViewById(R.id.activity_resultats_correction_question);
        subQuestion1View = findViewById(R.id.activity_resultats_correction_textview_subquestion1);
        subQuestion2View = findViewById(R.id.activity_resultats_correction_textview_subquestion2);
        backButton = findViewById(R.id.activity_resultats_correction_button_retour);
        explanationsCard = findViewById(R.id.activity_resultats_correction_explications);
        explanationsTitleView = findViewById(R.id.activity_resultats_correction_explications_title);
        explanationsMessageView = findViewById(R.id.activity_resultats_correction_explications_message);

        TextView letterView = findViewById(R.id.reponse_button_lettre_question);
        TextView answerView = findViewById(R.id.reponse_button_reponse);

        ReponseButton buttonA = findViewById(R.id.activity_resultats_correction_linear_button_a);
        ReponseButton buttonB = findViewById(R.id.activity_resultats_correction_linear_button_b);
        ReponseButton buttonC = findViewById(R.id.activity_resultats_correction_linear_button_c);
        ReponseButton buttonD = findViewById(R.id.activity_resultats_correction_linear_button_d);

        // Fixed order A to D; answer i is always shown on button i.
        answerButtons = new ArrayList<>();
        answerButtons.add(buttonA);
        answerButtons.add(buttonB);
        answerButtons.add(buttonC);
        answerButtons.add(buttonD);

        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        // Both the extras and the Question are required; without them the activity throws rather
        // than showing an empty screen.
        if (extras == null) {
            throw new IllegalArgumentException("You must use 'startResultatsCorrectionActivity' " +
                    "to start the activity");
        }
        // The ordinal is turned back into an AssetPack; a missing key gives 0, the first pack.
        pack = AssetPack.values()[extras.getInt("KEY_ASSET_PACK")];

        question = extras.getParcelable("KEY_QUESTION");
        if (question == null) {
            throw new IllegalArgumentException("You must use 'startResultatsCorrectionActivity' " +
                    "to start the activity");
        }

        questionIndex = intent.getIntExtra("NUM_QUESTION", DEFAULT_VALUE);

        // The index is zero-based, so question 0 is shown as "1".
        questionNumberView.setText(String.valueOf(questionIndex + 1));
        questionView.setText(question.question);

        try {
            // An IOException is only logged; the text, answers and explanation are still shown,
            // and videoPlayer stays null.
            final Repository repository = RepositoryFactory.get(this);
            // type 1 : image, otherwise video
            if (question.typeMedia == 1) {
                videoView.setVisibility(View.GONE);
                final Drawable drawable = MediaLoader.loadImage(this, repository, pack, question);
                imageView.setImageDrawable(drawable);
            } else {
                videoView.setVisibility(View.VISIBLE);
                videoPlayer = MediaLoader.loadVideo(this, videoView, repository, pack, question);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Every button is reset and hidden first, so unused ones stay out of view when a question
        // has fewer than four answers.
        for (ReponseButton button : answerButtons) {
            button.selected = false;
            button.refreshStyle();
            button.setClickable(true);
            button.setVisibility(View.GONE);
        }

        final Pair<String, String> subQuestions = question.getSubquestions();
        // The sub-question views appear only when the question returns a pair of them.
        if (subQuestions != null) {
            subQuestion1View.setVisibility(View.VISIBLE);
            subQuestion2View.setVisibility(View.VISIBLE);

            subQuestion1View.setText(subQuestions.first);
            subQuestion2View.setText(subQuestions.second);
        } else {
            subQuestion1View.setVisibility(View.GONE);
            subQuestion2View.setVisibility(View.GONE);
        }

        final int answerCount = question.answers.size();
        // A question may have at most four answers: a fifth would index past the four buttons and
        // throw.
        for (int i = 0; i < answerCount; i++) {
            answerButtons.get(i).setReponse(question.answers.get(i));
            answerButtons.get(i).setVisibility(View.VISIBLE);
        }
        // Posted to the view's message queue, so the scroll runs after the views filled above
        // rather than immediately.
        scrollView.post(new CorrectionScrollRunnable(this));

        int buttonIndex = 0;
        // success drives only the explanation card below, not the button colours.
        final boolean success = question.isCorrect();
        // Walks the answers in the same order as the filling loop above, so buttonIndex matches
        // the button that received this answer.
        for (QuizAnswer answer : question.answers) {
            final boolean selected = answer.selected;
            int bg;
            final ReponseButton button = answerButtons.get(buttonIndex);
            // selected holds whether the user's choice matched the answer (set by QuizActivity).
            // Correct answers always take the "good" background. An incorrect one takes "wrong"
            // when it did not match, that is when the user picked it, and "neutre" otherwise.
            if (button.reponse.correct) {
                // Only good and wrong buttons get bold white text; neutral ones keep the style
                // refreshStyle gave them.
                bg =
                        button.getResources().getColor(R.color.quiz_reponse_button_background_good);
                button.reponseView.setTypeface(null, Typeface.BOLD);
                button.reponseView.setTextColor(Color.parseColor("#ffffff"));
                button.letterView.setTextColor(Color.parseColor("#ffffff"));
            } else if (!selected) {
                bg =
                        button.getResources().getColor(R.color.quiz_reponse_button_background_wrong);
                button.reponseView.setTypeface(null, Typeface.BOLD);
                button.reponseView.setTextColor(Color.parseColor("#ffffff"));
                button.letterView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                bg =
                        button.getResources().getColor(R.color.quiz_reponse_button_background_neutre);
            }

            // The second argument is true when the user picked the answer.
            button.applyBackground(bg, button.reponse.correct == button.reponse.selected);

            buttonIndex++;
        }

        // The card is shown whether the answer was right or wrong.
        explanationsCard.setVisibility(View.VISIBLE);
        // Title, icon and card colour follow the overall result of the question, not any single
        // button.
        if (success) {
            explanationsTitleView.setText(getString(R.string.bonne_reponse));
            explanationsTitleView.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_white_validate),
                    null, null, null);
            explanationsCard.setCardBackgroundColor(
                    getResources().getColor(R.color.quiz_reponse_button_background_good));
        } else {
            explanationsTitleView.setText(getString(R.string.mauvaise_reponse));
            explanationsTitleView.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_white_cross_error),
                    null, null, null);
            explanationsCard.setCardBackgroundColor(
                    getResources().getColor(R.color.quiz_reponse_button_background_wrong));
        }

        explanationsMessageView.setText(question.explanation);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResultatsCorrectionActivity.this.finish();
            }
        });
    }

    @Override
    public void onPause() {
        // A finished video is left alone; otherwise playback pauses before the activity pauses.
        if (videoPlayer != null && !videoPlayer.completed) {
            videoPlayer.player.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts playback unless the video has completed, matching the pause in onPause.
        if (videoPlayer != null && !videoPlayer.completed) {
            videoPlayer.player.start();
        }
    }
}
