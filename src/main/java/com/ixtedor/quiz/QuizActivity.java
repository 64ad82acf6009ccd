/*
 * Runs one quiz series screen. Questions are taken one at a time from the head of a queue, shown
 * with their answers, an image or video, and an audio track, then moved to an answered list once
 * the user goes on. The validate button drives two states per question: the first press checks the
 * selection and reveals the correct answers and the explanation, and the second press advances;
 * CODE_BLANC series skip the reveal. A 20000 ms progress countdown starts when the audio (image
 * questions) or the video reports completion, and onPause/onResume freeze and rebuild it. When the
 * queue is empty, the answered questions go to ResultatsActivity and this screen finishes.
 */
package com.ixtedor.quiz;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;

import app.account.UserSession;
import packs.AssetPack;
import base.BaseActivity;
import com.ixtedor.R;
import com.ixtedor.resultats.ResultatsActivity;
import delivery.Repository;
import delivery.RepositoryFactory;
import dialogs.DialogDismissListener;
import letters.AnswerLetters;
import listeners.DialogCallbackListener;
import media.MediaLoader;
import app.quiz.ui.Question;
import app.quiz.ui.QuizAnswer;
import app.quiz.ui.ScrollDownRunnable;
import app.quiz.ui.ScrollUpRunnable;
import app.support.AppUtils;
import app.support.MultiCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QuizActivity extends BaseActivity {

    public Repository repository;


    /**
     * Queue of questions still to show. showNextQuestion removes its head, and on restore the
     * current question is put back at index 0.
     */
    public ArrayList<Question> questions;
    /**
     * Questions already left, in order. Each one is appended by showNextQuestion after its
     * answers' selected flags are rewritten, and this list is what ResultatsActivity receives.
     */
    public ArrayList<Question> answeredQuestions = new ArrayList<>();
    public AssetPack assetPack;
    public String serieName;

    public QuizSeries.SeriesType serieType;
    public int serieNumber;
    /**
     * Size of the whole series, used to number questions. On restore it is rebuilt as remaining
     * plus answered.
     */
    public int totalQuestions;

    public boolean isPremium;

    //UI
    public ImageView image;
    public TextView goodAnswerIndication;
    public TextView questionNumber;
    public TextView questionView;
    public VideoView video;
    public ScrollView scrollView;
    public ProgressBar progressBar;
    public TextView subquestion1, subquestion2;

    public List<ReponseButton> answerButtons;
    public Button validateButton;

    public CardView explanationCard;
    public TextView explanationTitle;
    public TextView explanationMessage;

    //les status de la question courrante l'affichage est modifié en fonction
    private static final int STATUS_QUESTION_NON_REPONDUE=1;
    private static final int STATUS_QUESTION_REPONDUE=2;
    /**
     * Starts in the unanswered state and is not saved in onSaveInstanceState, so a recreated
     * screen shows its restored question unanswered.
     */
    public int state = STATUS_QUESTION_NON_REPONDUE;

    /**
     * Holds the progress bar and the current countdown. Its timer field is set to null whenever a
     * question is validated or left.
     */
    public QuizTimerHolder questionTimer;
    /**
     * Audio for the current question. It is released and replaced by showNextQuestion, and stays
     * null when its source could not be read.
     */
    public MediaPlayer mediaPlayer;
    public QuizVideoPlayer videoPlayerHolder;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Question on screen, already removed from questions. It is null before the first question, so
     * the first showNextQuestion call adds nothing to answeredQuestions.
     */
    public Question currentQuestion;

    /**
     * Only the pack's ordinal is passed, and onCreate maps it back through AssetPack.values(). The
     * extra keys here must match the ones onCreate reads.
     */
    public static void startQuiz(Context ctx, AssetPack pack, String serieName, ArrayList<Question> questions, int numeroSerie, QuizSeries.SeriesType serieType, boolean isPremium) {
        Intent intent = new Intent(ctx, QuizActivity.class);
        intent.putExtra("KEY_ASSET_PACK", pack.ordinal());
        intent.putExtra("KEY_SERIE_NAME", serieName);
        intent.putParcelableArrayListExtra("KEY_QUESTIONS", questions);
        intent.putExtra("KEY_NUMERO_SERIE", numeroSerie);
        intent.putExtra("KEY_TYPE_SERIE", serieType);
        intent.putExtra("KEY_IS_PREMIUM",isPremium);
        ctx.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Leaving is immediate until at least one question has been passed. After that the user
        // must confirm, because the series progress would be lost.
        if (answeredQuestions.isEmpty()) {
            super.onBackPressed();
        } else {
            // Only the positive button goes through this callback. The negative button is bound to
            // the dialog alone.
            final MultiCallback backToMenu = new MultiCallback(this, 2);
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = getLayoutInflater().inflate(R.layout.dialog_two_buttons_with_icon, null);

            ImageView icon = view.findViewById(R.id.dialog_two_buttons_with_icon_image);
            TextView title = view.findViewById(R.id.dialog_two_buttons_with_icon_title);
            TextView content = view.findViewById(R.id.dialog_two_buttons_with_icon_content);
            Button negativeButton = view.findViewById(R.id.dialog_two_buttons_with_icon_dismiss_button);
            Button positiveButton = view.findViewById(R.id.dialog_two_buttons_with_icon_positive_button);

            icon.setImageResource(R.drawable.ic_left_arrow);
            title.setText("Voulez-vous revenir au menu ?");
            content.setText("La progression de la série en cours sera perdue.");
            negativeButton.setText("Continuer la série");
            negativeButton.setOnClickListener(new DialogDismissListener(dialog, 0));
            positiveButton.setText("Revenir au menu");
            positiveButton.setOnClickListener(new DialogCallbackListener(backToMenu, dialog, 1));
            dialog.setContentView(view);
            // A transparent window background lets only the inflated layout's own shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }
    }

    //event : cliquer sur un bouton réponse
    public final View.OnClickListener answerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that arrive before any question is loaded are ignored.
            if (currentQuestion == null) {
                return;
            }
            // Maps the four button ids to 1..4. Any other view reaching this listener is a wiring
            // error and throws.
            int id = v.getId();
            int responseIndex;
            switch(id) {
                case R.id.quiz_linear_button_a:responseIndex = 1;break;
                case R.id.quiz_linear_button_b:responseIndex = 2;break;
                case R.id.quiz_linear_button_c:responseIndex = 3;break;
                case R.id.quiz_linear_button_d:responseIndex = 4;break;
                default: throw new IllegalStateException("Ce listener ne doit être attaché que à un bouton de réponse");

            }
            final ReponseButton clickedButton = answerButtons.get(AnswerLetters.toIndex(responseIndex));
            // The tap toggles the flag rather than setting it, so several answers can be chosen
            // and a second tap clears a choice. Validation and scoring read this flag.
            clickedButton.selected = !clickedButton.selected;
            clickedButton.refreshStyle();

        }
    };

    public final View.OnClickListener validateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The at-least-one check applies only before validation. In the answered state the
            // button acts as Continue and needs no selection.
            if (state == STATUS_QUESTION_NON_REPONDUE) {
                // vérifier si au moins une réponse a été sélectionnée
                boolean isAnswered=false;
                for (ReponseButton button : answerButtons) {
                    if (button.selected) {
                        isAnswered = true;
                        break;
                    }
                }
                if (!isAnswered) {
                    AppUtils.showToast(QuizActivity.this,"Sélectionnez au moins une réponse",Toast.LENGTH_SHORT);
                    return;
                }
            }
            QuizActivity.validateOrContinue(QuizActivity.this);

        }
    };


    //actions réalisées sur evenement validation ou continuer
    public static void validateOrContinue(QuizActivity activity) {

        //stopper le média puis le timer d'actualisation de la barre de progression dans tous les cas
        QuizVideoPlayer videoPlayerHolder = activity.videoPlayerHolder;
        // A video that has not completed is stopped; otherwise the audio is stopped if it is still
        // playing.
        if (videoPlayerHolder != null && !videoPlayerHolder.completed) {
            videoPlayerHolder.player.stop();
        } else if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()){
            activity.mediaPlayer.stop();
        }

        // Any countdown is cancelled and dropped, so neither branch below leaves a timer ticking
        // into the reveal or into the next question.
        QuizTimerHolder questionTimer = activity.questionTimer;
        CountDownTimer timer = questionTimer.timer;
        if (timer != null) {
            timer.cancel();
        }
        questionTimer.timer = null;

            // CODE_BLANC series never show corrections: each call goes straight to the next
            // question, whatever the state.
            if (activity.serieType == QuizSeries.SeriesType.CODE_BLANC || activity.state == STATUS_QUESTION_REPONDUE) {

                //si état 2 (ou série code blanc) on adapte le bouton pour le rendre valider et on saute à l'autre question
                activity.state = STATUS_QUESTION_NON_REPONDUE;
                activity.showNextQuestion();
                // After the last question, showNextQuestion finishes the activity, so the scroll
                // is posted only while the screen is still alive.
                if (!activity.isFinishing())
                    activity.scrollView.post(new ScrollUpRunnable(activity));
            } else if (activity.state == STATUS_QUESTION_NON_REPONDUE){

                //si état 1 on adapte le bouton pour le rendre "continuer" et on affiche les explications

                // on adapte le style du bouton pour le rendre "Continuer"
                activity.state = STATUS_QUESTION_REPONDUE;
                activity.validateButton.setText(activity.getString(R.string.continuer));
                activity.validateButton.setBackgroundResource(R.drawable.selector_dark_blue_button);

                //on adapte le style des boutons réponses
                for (int i = 0; i < activity.currentQuestion.answers.size(); i++) {
                    // Buttons are paired with answers by index, so a question with more than four
                    // answers would overrun answerButtons.
                    final ReponseButton buttonToUpdate = activity.answerButtons.get(i);

                    // Buttons that have never received an answer are left unstyled.
                    if (buttonToUpdate.reponse != null) {

                        // Correct answers get the good color whether or not they were chosen. A
                        // wrong answer gets the wrong color only when the user selected it, and
                        // every other answer is neutral. applyBackground draws a border only on
                        // selected buttons. Each button is then made non-clickable, which freezes
                        // the selection during the reveal.
                        int bgColor;
                        //si le bouton est une réponse correcte
                        if (buttonToUpdate.reponse.correct) {
                            bgColor = buttonToUpdate.getResources().getColor(R.color.quiz_reponse_button_background_good);
                            //Mettre le texte de la bonne réponse en gras
                            buttonToUpdate.reponseView.setTypeface(null, Typeface.BOLD);
                            //Changer la couleur du texte et de la bouline en blanc
                            buttonToUpdate.reponseView.setTextColor(Color.parseColor("#ffffff"));
                            buttonToUpdate.letterView.setTextColor(Color.parseColor("#ffffff"));
                        }
                        else if (!buttonToUpdate.reponse.correct && buttonToUpdate.selected) {
                            //Si le bouton est une mauvaise réponse et qu'il a été sélectionné
                            bgColor = buttonToUpdate.getResources().getColor(R.color.quiz_reponse_button_background_wrong);
                        }
                        else {
                            //Autres cas, le bouton n'est pas une bonne réponse non plus une mauvaise réponse qui a été sélectionnée
                            bgColor = buttonToUpdate.getResources().getColor(R.color.quiz_reponse_button_background_neutre);
                        }
                        // apply background to the button
                        buttonToUpdate.applyBackground(bgColor, buttonToUpdate.selected);


                        // désactiver la view
                        buttonToUpdate.setClickable(false);
                    }
                }

                //déterminer si les réponses choisies sont les bonnes réponses
                //si oui l'utilisateur a bon.
                boolean currentUserAnsweredCorrectly = true;
                // The question counts as right only if every visible answer's selection matches
                // its correctness. Example: with A correct and B wrong, selecting A alone passes,
                // selecting A and B fails on B, and selecting nothing fails on A.
                for (int i = 0; i < activity.currentQuestion.answers.size(); i++) {
                    View activationView = activity.answerButtons.get(i);
                    // The visible buttons are the first answers.size() ones set up by
                    // showNextQuestion, so reaching a hidden one ends the check.
                    if (activationView.getVisibility() == View.VISIBLE) {
                        final ReponseButton button = (ReponseButton)activationView;
                        final QuizAnswer answer = activity.currentQuestion.answers.get(i);

                        //calcul vaut 0 si le bouton est sélectionné, 1 sinon
                        //la réponse est fausse si (calcul == 1) est égal à la correction de la réponse
                        final int calcul = button.selected ? 0 : 1;

                        // calcul is 1 when the answer is unselected. The test is therefore true
                        // when an unselected answer is correct or a selected one is wrong.
                        if ((calcul == 1) == answer.correct) {
                            currentUserAnsweredCorrectly = false;
                            //si l'utilisateur a mal répondu à une question, on sort de la boucle
                            break;
                        }
                    } else {
                        //si l'activation view était en visibilité , GONE ou invisible , la boucle s'arrête.
                        break;
                    }
                }

                //On rend visible la CardView qui contient les explications
                activity.explanationCard.setVisibility(View.VISIBLE);
                // donner titre et couleur d'après  le résultat de l'utilisateur
                if (currentUserAnsweredCorrectly) {
                    activity.explanationTitle.setText(activity.getString(R.string.bonne_reponse));
                    activity.explanationTitle.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.ic_white_validate), null, null, null);
                    activity.explanationCard.setCardBackgroundColor(activity.getResources().getColor(R.color.quiz_reponse_button_background_good));
                } else {
                    activity.explanationTitle.setText(activity.getString(R.string.mauvaise_reponse));
                    activity.explanationTitle.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.ic_white_cross_error), null, null, null);
                    activity.explanationCard.setCardBackgroundColor(activity.getResources().getColor(R.color.quiz_reponse_button_background_wrong));
                }
                //donner explications
                activity.explanationMessage.setText(activity.currentQuestion.explanation);
                    // Posted to the scroll view's message queue, so it runs after the view changes
                    // made above.
                    activity.scrollView.post(new ScrollDownRunnable(activity));
            } else {
                throw new IllegalStateException("currentState non géré : " + activity.state);
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quiz);


        scrollView = findViewById(R.id.activity_quiz_scroll_view);

        image = findViewById(R.id.activity_quiz_image);
        video = findViewById(R.id.activity_quiz_video);
        goodAnswerIndication = findViewById(R.id.activity_quiz_indication_nb_bonne_rep);
        questionNumber = findViewById(R.id.activity_quiz_numero_question);
        questionView = findViewById(R.id.activity_quiz_question);

        subquestion1 = findViewById(R.id.activity_textview_subquestion1);
        subquestion2 = findViewById(R.id.activity_textview_subquestion2);

        progressBar = findViewById(R.id.progressbar);

        validateButton = findViewById(R.id.activity_quiz_button_valider);

        explanationCard = findViewById(R.id.activity_quiz_explications);
        explanationTitle = findViewById(R.id.activity_quiz_explications_title);
        explanationMessage = findViewById(R.id.activity_quiz_explications_message);


        // The list holds the buttons in A to D order, and that order is the index used to pair
        // buttons with answers.
        final ReponseButton buttonA = findViewById(R.id.quiz_linear_button_a);
        final ReponseButton buttonB = findViewById(R.id.quiz_linear_button_b);
        final ReponseButton buttonC = findViewById(R.id.quiz_linear_button_c);
        final ReponseButton buttonD = findViewById(R.id.quiz_linear_button_d);

        answerButtons = new ArrayList<>();
        answerButtons.add(buttonA);
        answerButtons.add(buttonB);
        answerButtons.add(buttonC);
        answerButtons.add(buttonD);

        validateButton.setOnClickListener(validateClickListener);
        for (ReponseButton rb:answerButtons) {
            rb.setOnClickListener(answerClickListener);
        }

        repository=RepositoryFactory.get(this);
        // The same 20000 and 20 values are passed to QuizProgressTimer when a countdown starts. On
        // resume, the first value is replaced by the remaining millis.
        questionTimer = new QuizTimerHolder(progressBar, 20000L,20L, new TimerCallback(this));

        final Intent intent = getIntent();

        //en cas de restauration d'état
        if (savedInstanceState != null) {
            // A restored screen takes the pack and the question lists from the saved bundle rather
            // than the intent, because the lists have changed since launch.
            assetPack = AssetPack.values()[savedInstanceState.getInt("KEY_ASSET_PACK")];
            // la question courante est remise en tête de liste, elle sera réaffichée par showNextQuestion
            final Question savedQuestion = savedInstanceState.getParcelable("KEY_CURRENT_QUESTION");
            questions = savedInstanceState.getParcelableArrayList("KEY_QUESTIONS");
            answeredQuestions = savedInstanceState.getParcelableArrayList("KEY_QUESTIONS_ANSWERED");
            if (savedQuestion == null || questions == null || answeredQuestions == null) {
                    throw new IllegalArgumentException("Une des variables est null");
            }

            // The current question goes back to the head. This new instance's currentQuestion is
            // still null, so showNextQuestion shows the question again without adding it to
            // answeredQuestions a second time.
            questions.add(0, savedQuestion);
            // Example: a 10-question series saved on question 4 has 3 answered and 6 remaining.
            // After the re-insert, 7 + 3 gives 10 again.
            totalQuestions = questions.size() + answeredQuestions.size();

        } else {
            final Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                throw new IllegalArgumentException("You must use 'startQuizActivity' to start the activity");
            }
            assetPack = AssetPack.values()[bundle.getInt("KEY_ASSET_PACK")];
            questions = bundle.getParcelableArrayList("KEY_QUESTIONS");
            if (questions == null) {
                throw new IllegalArgumentException("You must use 'startQuizActivity' to start the activity");
            }
            totalQuestions = questions.size();
        }

        // These extras never change, so they are read from the intent in both the fresh and the
        // restored case.
        serieNumber = intent.getIntExtra("KEY_NUMERO_SERIE", DEFAULT_VALUE);
        isPremium = intent.getBooleanExtra("KEY_IS_PREMIUM",false);
        serieName = intent.getStringExtra("KEY_SERIE_NAME");

        serieType = (QuizSeries.SeriesType)intent.getSerializableExtra("KEY_TYPE_SERIE");

        showNextQuestion();
    }

    @Override
    public void onPause() {
        // Only an unanswered question has media or a countdown to freeze. After validation both
        // have already been stopped.
        if (state == STATUS_QUESTION_NON_REPONDUE) {
            //mettre en pause la vidéo ou le média, puis le timer
            if (videoPlayerHolder != null && !videoPlayerHolder.completed) {
                videoPlayerHolder.player.pause();
            } else if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            if (questionTimer.timer != null) {
                // finished marks the countdown as interrupted, and onResume uses it to rebuild the
                // countdown from the remaining time the timer recorded.
                questionTimer.timer.finished = true;
                questionTimer.timer.cancel();
            }

        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        UserSession.refresh(this);
        if (state == STATUS_QUESTION_NON_REPONDUE) {
            // If no countdown was interrupted, the question is still in its media phase, so the
            // unfinished video, or else the audio, resumes.
            if (!(questionTimer.timer != null && questionTimer.timer.finished)) {
                if (videoPlayerHolder != null && !videoPlayerHolder.completed) {
                    videoPlayerHolder.player.start();
                } else if (mediaPlayer != null){
                    mediaPlayer.start();
                }
            } else {
                if (questionTimer.timer != null && questionTimer.timer.finished) {
                    long millisLeft = questionTimer.timer.millisUntilFinished;
                    // Restarting a cancelled CountDownTimer would begin again from its full
                    // duration, so a new one is built with the remaining time. Example: 12000 ms
                    // left gives a 12000 ms countdown.
                    questionTimer.timer = new QuizProgressTimer(questionTimer,millisLeft,20L);
                    questionTimer.timer.start();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // currentQuestion is saved apart from the queue, and onCreate puts it back at the head.
        savedInstanceState.putParcelable("KEY_CURRENT_QUESTION", currentQuestion);
        savedInstanceState.putInt("KEY_ASSET_PACK", assetPack.ordinal());
        savedInstanceState.putParcelableArrayList("KEY_QUESTIONS", questions);
        savedInstanceState.putParcelableArrayList("KEY_QUESTIONS_ANSWERED", answeredQuestions);

    }

    /**
     * Records the question being left, then either hands off to the results when the queue is
     * empty or lays out the next question and starts its media.
     */
    public final void showNextQuestion() {

        //libération player audio si il y en a un
        if (mediaPlayer != null) {
            // Both players are released before every question, so each question gets fresh ones.
            // The null assignments keep onDestroy and the pause/resume paths from touching a
            // released player.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        //libération player vidéo si il y en a un

        if (videoPlayerHolder != null) {
            videoPlayerHolder.player.reset();
            videoPlayerHolder.player.release();
            videoPlayerHolder = null;
        }

        //mettre à jour le boolean selected de chaque réponse de la question précédente
        // (pour que le calcul soit précis dans les résultats du quiz )
        if (currentQuestion != null) {
            // Each answer's selected flag is overwritten with whether the user's choice matched
            // it. Correct and chosen, or wrong and left, gives true; a mismatch gives false. The
            // stored question therefore records per-answer agreement, not raw clicks.
            for (int i = 0; i < currentQuestion.answers.size(); i++) {
                QuizAnswer answer = currentQuestion.answers.get(i);
                answer.selected = answer.correct == answerButtons.get(i).selected;
            }
            answeredQuestions.add(currentQuestion);
        }
        // An empty queue ends the series. The results screen gets the pack, name, number and
        // premium extras plus the answered list, and finish removes this screen from the back
        // stack.
        if (questions.size() == 0) {
            final AssetPack pack = assetPack;
            final String serieName = this.serieName;
            final ArrayList<Question> questionsReponded = answeredQuestions;
            final int numeroSerie = serieNumber;
            final boolean isPremium = this.isPremium;
            Intent intentResultatQuiz = new Intent(this, ResultatsActivity.class);
            intentResultatQuiz.putExtra("KEY_ASSET_PACK", pack.ordinal());
            intentResultatQuiz.putExtra("KEY_SERIE_NAME", serieName);
            intentResultatQuiz.putParcelableArrayListExtra("KEY_QUESTIONS", questionsReponded);
            intentResultatQuiz.putExtra("KEY_NUMERO_SERIE", numeroSerie);
            intentResultatQuiz.putExtra("KEY_IS_PREMIUM", isPremium);
            startActivity(intentResultatQuiz);
            finish();
            return;
        }

        // All four buttons are deselected, made clickable and hidden. refreshStyle replaces the
        // correction colors left by applyBackground, and only the buttons that receive an answer
        // are shown again below.
        for (ReponseButton button : answerButtons) {
            button.selected = false;
            button.refreshStyle();
            button.setClickable(true);
            button.setVisibility(View.GONE);
        }


        // on adapte le style du bouton pour le rendre "Valider"
        validateButton.setText(getString(R.string.valider));
        validateButton.setBackgroundResource(R.drawable.selector_orange_button);

        //On rend invisible la CardView qui contient les explications
        explanationCard.setVisibility(View.GONE);

        currentQuestion = questions.remove(0);

        // Numbering starts at 1. With 10 in total, removing the first question leaves 9, which
        // gives 1. The extra "0" argument is passed as padding for numbers under 10.
        int questionNumber = totalQuestions - questions.size();
        this.questionNumber.setText(getString(R.string.numero_question, questionNumber < 10 ? "0" : "" ,questionNumber));

        questionView.setText(currentQuestion.question);

        //Mettre à jour le nombre de bonnes réponses
        int goodAnswerCount = 0;
        for (QuizAnswer answer : currentQuestion.answers) {
            if (answer.correct) {
                goodAnswerCount++;
            }
        }
        // Zero or one correct answer shows the single-answer hint; two or more show the plural
        // hint.
        if (goodAnswerCount <= 1) {
            goodAnswerIndication.setText(R.string.indication_une_bonne_reponse);
        } else {
            goodAnswerIndication.setText(R.string.indication_plusieurs_bonnes_reponses);
        }

        //mettre à jour les subquestions
        Pair<String, String> subquestions = currentQuestion.getSubquestions();
        if (subquestions != null) {
            subquestion1.setVisibility(View.VISIBLE);
            subquestion2.setVisibility(View.VISIBLE);
            subquestion1.setText(subquestions.first);
            subquestion2.setText(subquestions.second);
        } else {
            subquestion1.setVisibility(View.GONE);
            subquestion2.setVisibility(View.GONE);
        }


        //mettre à jour les textes  réponses
        for (int i = 0; i < currentQuestion.answers.size(); i++) {

            answerButtons.get(i).setReponse(currentQuestion.answers.get(i));
            answerButtons.get(i).setVisibility(View.VISIBLE);
        }

        //Ajout du média correspondant à la nouvelle question
        try {
            // typeMedia 1 is handled as an image, and any other value as a video.
            if (currentQuestion.typeMedia==1) {
                video.setVisibility(View.GONE);
                Drawable drawable = MediaLoader.loadImage(this, repository, assetPack, currentQuestion);
                image.setImageDrawable(drawable);
            } else {
                video.setVisibility(View.VISIBLE);
                videoPlayerHolder = MediaLoader.loadVideo(this, video, repository, assetPack, currentQuestion);
                // VideoCallback starts the countdown once the video completes.
                videoPlayerHolder.listener = new VideoCallback(this);
            }

            // le son est lu depuis le pack d'assets externe ou depuis les assets de l'application
            MediaPlayer player = new MediaPlayer();
            mediaPlayer = player;
            // External packs give a path resolved through the repository. Built-in audio is opened
            // from the app assets with offset and length, because the asset descriptor points into
            // a larger file.
            if (assetPack.external) {
                player.setDataSource(assetPack.resolvePath(repository, currentQuestion.getAudioPath()));
            } else {
                AssetFileDescriptor descriptor = getAssets().openFd(currentQuestion.getAudioPath());
                player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
            }

            // prepare is synchronous, so the player is ready to start by the end of this method.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // A question whose media can't be read is still asked, with no sound and no countdown.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        // Clears any countdown left from the previous question and empties the bar. Setting 1
        // before 0 makes the bar register a change even when it already holds 0.
        CountDownTimer previousTimer = questionTimer.timer;
        if (previousTimer != null) {
            previousTimer.cancel();
        }
        questionTimer.timer = null;
        questionTimer.progressBar.setProgress(1);
        questionTimer.progressBar.setProgress(0);


        if (mediaPlayer != null) {
            // For image questions the countdown begins when the audio ends, with a full 20000 ms
            // run. The isFinishing check stops a late callback from starting a timer on a closing
            // screen.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (isFinishing()) {
                        return;
                    }
                    CountDownTimer runningTimer = questionTimer.timer;
                    if (runningTimer != null) {
                        runningTimer.cancel();
                    }
                    questionTimer.timer = new QuizProgressTimer(questionTimer,20000L ,20L);
                    questionTimer.timer.start();
                }
            });
        }

        // Image questions start with their audio. Video questions start the video, and their
        // countdown waits for VideoCallback.
        if (currentQuestion.typeMedia == 1) {
            if (mediaPlayer != null) mediaPlayer.start();
        } else if (videoPlayerHolder != null) {
            videoPlayerHolder.player.start();
        }
    }

    @Override
    public void onDestroy() {
        // Between questions showNextQuestion releases the players; leaving the quiz releases them
        // here.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (videoPlayerHolder != null) {
            videoPlayerHolder.player.release();
            videoPlayerHolder = null;
        }
        super.onDestroy();
    }

    /**
     * The countdown's listener: when time is up, the question is validated as it stands.
     */
    public static class TimerCallback implements QuizTimerHolder.TimerListener {
        /**
         * The activity whose countdown this listener serves.
         */
        public final QuizActivity activity;

        public TimerCallback(QuizActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * The video's listener: once a video question has played, its countdown starts, as the audio
     * completion does for image questions.
     */
    public static class VideoCallback implements QuizVideoPlayer.VideoCompletionListener {
        public final QuizActivity activity;

        public VideoCallback(QuizActivity activity) {
            this.activity = activity;
        }

        /**
         * Works like the audio completion listener in showNextQuestion. Unless the screen is
         * finishing, it cancels any running countdown and starts a new 20000 ms one with 20 ms
         * ticks.
         */
        public void startTimer() {
            if (activity.isFinishing()) {
                return;
            }
            CountDownTimer runningTimer = activity.questionTimer.timer;
            if (runningTimer != null) {
                runningTimer.cancel();
            }
            activity.questionTimer.timer = new QuizProgressTimer(activity.questionTimer, 20000L, 20L);
            activity.questionTimer.timer.start();
        }
    }
}
