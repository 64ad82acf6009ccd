/*
 * Activity that shows a fixed five-page tutorial before a quiz. onCreate reads the quiz parameters
 * from the launching intent and fails at once when the extras bundle or the question list is
 * missing. It then builds the pages and connects a TutorielPagerAdapter whose callbacks either
 * move the pager forward or, on the last page, record that the tutorial was shown. In that last
 * case it starts QuizActivity with the same parameters and closes itself. A circle indicator is
 * bound to the pager so the current page is marked.
 */
package com.ixtedor.tutoriel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.ixtedor.R;
import com.ixtedor.quiz.QuizActivity;
import com.ixtedor.quiz.QuizSeries;

import base.BaseActivity;

import prefs.AppPrefs;

import steps.TutorielStep;

import packs.AssetPack;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class TutorielQuizActivity extends BaseActivity {

    public static final int INITIAL_POSITION = 0;

    public ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the content view
        setContentView(R.layout.activity_tutoriel_quiz);

        // Retrieve the data from the intent
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Check the extras
        if (extras == null) {
            throw new IllegalArgumentException("You must use 'startTutorielQuizActivity' to start the activity");
        }

        // Get the data
        AssetPack assetPack = AssetPack.values()[extras.getInt("KEY_ASSET_PACK")];
        String serieName = extras.getString("KEY_SERIE_NAME");
        ArrayList questions = extras.getParcelableArrayList("KEY_QUESTIONS");
        if (questions == null) {
            throw new IllegalArgumentException("You must use 'startTutorielQuizActivity' to start the activity");
        }
        // Read from the intent with defaults, so a missing series number becomes 0 and a missing
        // premium flag becomes false.
        int numeroSerie = intent.getIntExtra("KEY_NUMERO_SERIE", 0);
        boolean isPremium = intent.getBooleanExtra("KEY_IS_PREMIUM", false);
        // Null when the extra is absent; it is passed on to startQuiz without a check.
        QuizSeries.SeriesType typeQuiz = (QuizSeries.SeriesType) intent.getSerializableExtra("KEY_TYPE_SERIE");

        pager = findViewById(R.id.activity_tutoriel_quiz_view_pager);

        // Set up the ViewPager
        ArrayList<TutorielStep> tutorielPages = new ArrayList<>();
        // The list order is the page order, and the last entry gets the finish button.
        tutorielPages.add(TutorielStep.TIMER);
        tutorielPages.add(TutorielStep.QUESTION);
        tutorielPages.add(TutorielStep.IMAGE);
        tutorielPages.add(TutorielStep.RESULTAT);
        tutorielPages.add(TutorielStep.BONNE_CHANCE);

        TutorielPagerAdapter adapter = new TutorielPagerAdapter(tutorielPages, new TutorielPagerAdapter.PageActionListener() {
            @Override
            public void finish() {
                // Remember that the tutoriel has been displayed
                SharedPreferences.Editor editor = AppPrefs.get(TutorielQuizActivity.this).edit();
                editor.putBoolean("TUTORIEL_ALREADY_DISPLAYED", true);
                editor.apply();

                // Start the quiz and close the tutoriel
                QuizActivity.startQuiz(TutorielQuizActivity.this, assetPack, serieName, questions,
                        numeroSerie, typeQuiz, isPremium);
                // Qualified so that it calls the activity's finish; an unqualified finish() here
                // would call this listener's own method again.
                TutorielQuizActivity.this.finish();
            }

            @Override
            public void nextStep() {
                // The adapter wires nextStep only on pages before the last, so the index stays
                // within the page count.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });
        pager.setAdapter(adapter);

        // Setup the indicator
        CircleIndicator indicator = findViewById(R.id.activity_tutoriel_quiz_indicator);
        // Bound after setAdapter so the indicator can read the page count from the pager's
        // adapter.
        indicator.setViewPager(pager);
    }
}
