/*
 * Shows the outcome of a finished series. onCreate reads the pack, series name, answered questions
 * and serie number from the intent. It counts wrong answers, derives a percentage score, stores it
 * locally and uploads it for a signed-in user, then builds the screen with refreshView.
 * refreshView always shows a five-column grid of the questions, whose taps open their correction.
 * Premium users also get per-theme percentages and a button that closes the screen, while others
 * see a subscription card. onResume rebuilds the view whenever premium status has changed since it
 * was last read.
 */
package com.ixtedor.resultats;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtedor.R;
import com.ixtedor.intersitial.PremiumBenefitsActivity;
import com.ixtedor.pdv_produits.PdvAcademyActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.account.UserSession;
import packs.AssetPack;
import app.quiz.ui.Question;
import results.CategoryStatsAdapter;
import results.CategoryStatsComparator;
import app.support.AppUtils;
import app.support.PreferenceStore;
import sync.StatsUploadTask;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResultatsActivity extends BaseActivity {

    public String serieName;
    public AssetPack pack;
    public List<Question> questions;

    public Button actionButton;
    public int serieNumber;
    public CardView statsCard, subscribeCard;
    public TextView resultView, serieNumberView;

    public int faults = 0;
    public int score = 0;
    /**
     * Premium status as last read; onResume compares against it to decide whether refreshView is
     * needed.
     */
    public boolean premium;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultats);

        serieNumberView = findViewById(R.id.activity_resultats_textview_serie_number);
        resultView = findViewById(R.id.activity_resultats_textview_result);
        actionButton = findViewById(R.id.activity_resultats_progresser_button);
        statsCard = findViewById(R.id.activity_resultats_cardview_vos_stats);
        subscribeCard = findViewById(R.id.activity_resultats_cardview_sub_to_show_stats);

        PremiumBenefitsActivity.sawFirstPage = true;

        //If premium show Stats
        premium = AppUtils.isPremium(this);

        subscribeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PdvAcademyActivity.launch(ResultatsActivity.this, 4);
            }
        });

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Both the extras and the question list are required; missing either throws instead of
        // showing an empty result.
        if (extras == null) {
            throw new IllegalArgumentException("You must use 'startResultatsActivity' to start " +
                    "the activity");
        }
        // The pack arrives as an enum ordinal; a missing key reads as 0, the first pack.
        pack = AssetPack.values()[extras.getInt("KEY_ASSET_PACK")];
        serieName = extras.getString("KEY_SERIE_NAME");

        questions = extras.getParcelableArrayList("KEY_QUESTIONS");
        if (questions == null) {
            throw new IllegalArgumentException("You must use 'startResultatsActivity' to start " +
                    "the activity");
        }

        serieNumber = intent.getIntExtra("KEY_NUMERO_SERIE", 0);

        intent.getBooleanExtra("KEY_IS_PREMIUM", false);
        // Evaluated before saveResults, so it reflects the stored stats as they were before this
        // run's results are saved.
        final boolean firstPlayed = (PreferenceStore.getStats(this, serieNumber) == null);

        for (Question question : this.questions) {
            if (!question.isCorrect()) {
                faults++;
            }
        }
        // The score is the truncated share of correct answers: 3 faults out of 20 gives 100 - 15 =
        // 85, and 1 out of 7 gives 100 - 14 = 86; an empty list leaves score at 0 rather than
        // dividing by zero.
        if (this.questions.size() != 0) {
            score = 100 - ((int) (100 * (((float) faults) / this.questions.size())));
        }

        System.out.println("questions.size() : " + questions.size());
        System.out.println("nbFautes: " + faults);

        serieNumberView.setText(serieName);
        // Zero or one fault uses the singular wording.
        if (faults <= 1) {
            resultView.setText(faults + " faute sur " + questions.size());
        } else {
            resultView.setText(faults + " fautes sur " + questions.size());
        }

        this.saveResults();

        // The analytics event is logged only for non-premium users on a first completion; the
        // count it carries is taken after saveResults has run.
        if (!AppUtils.isPremium(this) && firstPlayed) {
            final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            final Bundle eventBundle = new Bundle();
            eventBundle.putString("nb_completed_series_string",
                                  String.valueOf(AppUtils.countQuizzesWithStats(this)));
            firebaseAnalytics.logEvent("serie_completed", eventBundle);
        }

        refreshView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The session is refreshed before premium status is read again; refreshView runs only on a
        // change, which swaps the grid adapter and shows or hides the stats and subscribe cards.
        UserSession.refresh(this);
        if (premium != AppUtils.isPremium(this)) {
            premium = AppUtils.isPremium(this);
            refreshView();
        }
    }

    public void saveResults() {
        // Results are always saved locally; the upload runs only when a current user exists, and
        // it is given an empty callback.
        PreferenceStore.saveStats(this, serieNumber, faults, score);

        UserSession user = UserSession.getCurrent();
        if (user != null) {
            final StatsUploadTask updateTask =
                    new StatsUploadTask(this, user, serieNumber, faults, score, new StatsUploadTask.Callback() {
                    });
            updateTask.execute();
        }
    }

    /**
     * Rebuilds the grid adapter on every call, passing the current premium status, so it can run
     * again after that status changes.
     */
    public final void refreshView() {

        //Reponses
        final RecyclerView recyclerView =
                findViewById(R.id.activity_resultats_questions_recycler_view);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        final ResultatsQuestionsAdapter adapter =
                new ResultatsQuestionsAdapter(this.questions, AppUtils.isPremium(this));
        adapter.listener = new ResultatsItemListener(this);
        recyclerView.setAdapter(adapter);

        actionButton.setVisibility(View.VISIBLE);

        if (AppUtils.isPremium(this)) {
            // For premium users the button finishes this screen, returning to whatever started it.
            actionButton.setText("Faire une nouvelle série");
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            //Hide subscribe CTA
            subscribeCard.setVisibility(View.GONE);

            //Stats
            final RecyclerView statsRecyclerView =
                    findViewById(R.id.activity_resultats_statistiques_recycler_view);
            statsRecyclerView.setVisibility(View.VISIBLE);
            statsCard.setVisibility(View.VISIBLE);
            // Calculate stats per category
            statsRecyclerView.setNestedScrollingEnabled(false);
            statsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

            final List<Pair<Question.Theme, Integer>> data = new ArrayList<>();
            // Themes with no question in this series are left out; the rest get their share of
            // correct answers, truncated, so 2 correct out of 3 gives 66.
            for (Question.Theme category : Question.Theme.values()) {
                int correct = 0;
                int total = 0;
                for (Question question : this.questions) {
                    if (category == question.category) {
                        if (question.isCorrect()) {
                            correct++;
                        }
                        total++;
                    }
                }
                if (total > 0) {
                    int percent = (int) (((float) correct / total) * 100);
                    data.add(new Pair<>(category, percent));
                }
            }

            // On trie les catégories
            Collections.sort(data, new CategoryStatsComparator(this));
            final CategoryStatsAdapter statsAdapter = new CategoryStatsAdapter(data);
            statsRecyclerView.setAdapter(statsAdapter);

        } else {
            // Show subscribe CTA
            subscribeCard.setVisibility(View.VISIBLE);
            // Here the button opens PdvAcademyActivity with 3 instead of finishing; the subscribe
            // card opens it with 4.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PdvAcademyActivity.launch(ResultatsActivity.this, 3);
                }
            });
        }
    }

}
