/*
 * Premium sales page. It fills the content-detail text with the number of quiz series of three
 * types and sets up the become-Premium button.
 */
package com.ixtedor.premium;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtedor.R;
import com.ixtedor.quiz.QuizSeries;
import com.ixtedor.quiz.QuizSeriesRepository;

import base.BaseActivity;

public class PageDeVentePremiumActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_de_vente_premium);

        TextView precision = findViewById(R.id.activity_page_de_vente_premium_precision_contenu);
        // The three counts are passed as format arguments in the order CODE_BLANC, PANNEAUX,
        // INFRACTIONS. Arguments fill the placeholders of premium_precision_contenu by position,
        // so the two orders must match.
        Object[] counts = new Object[3];
        QuizSeriesRepository repository = QuizSeriesRepository.INSTANCE;
        counts[0] = repository.countSeriesOfType(QuizSeries.SeriesType.CODE_BLANC);
        counts[1] = repository.countSeriesOfType(QuizSeries.SeriesType.PANNEAUX);
        counts[2] = repository.countSeriesOfType(QuizSeries.SeriesType.INFRACTIONS);
        precision.setText(getString(R.string.premium_precision_contenu, counts));

        Button buttonDevenirPremium = findViewById(R.id.activity_page_de_vente_premium_button_devenir_premium);
        buttonDevenirPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
}
