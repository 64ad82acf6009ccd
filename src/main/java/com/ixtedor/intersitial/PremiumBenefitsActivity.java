/*
 * Shows a swipeable carousel of premium benefit pages over a transparent window. launch clears the
 * shared static page state and passes an optional first page in the intent, and onCreate orders
 * the three pages so that the chosen page comes first. The adapter, the circle indicator and the
 * page-change listener all work from the same pager and page list. Closing finishes the screen,
 * and subscribing opens PdvAcademyActivity with argument 9 before finishing.
 */
package com.ixtedor.intersitial;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ixtedor.R;
import com.ixtedor.pdv_produits.PdvAcademyActivity;

import base.BaseActivity;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import premium.PremiumPage;
import premium.PremiumPagerAdapter;
import premium.PremiumPageChangeListener;

import resources.ResourceLoader;

public class PremiumBenefitsActivity extends BaseActivity {


    /******************************************************************/
    /************************** STATIC METHODS ************************/
    /******************************************************************/

    /**
     * @param firstPage Permet d'imposer la première page dans l'affichage des pages
     */
    public static void launch(Context context, PremiumPage firstPage) {
        // These static fields outlive any one activity instance, so they are reset here before
        // every start; opening the activity by another route keeps whatever values an earlier
        // showing left behind.
        sawFirstPage = false;
        currentPage = 0;
        Intent intent = new Intent(context, PremiumBenefitsActivity.class);
        intent.putExtra(KEY_FIRST_PAGE, firstPage);
        context.startActivity(intent);
    }


    /******************************************************************/
    /**************************** ATTRIBUTES **************************/
    /******************************************************************/

    private static final String KEY_FIRST_PAGE = "KEY_FIRST_PAGE";

    /**
     * Static, so one value is shared by every instance; this class only resets it to false in
     * launch.
     */
    public static boolean sawFirstPage;

    /**
     * Static page index shared by every instance, reset to 0 in launch.
     */
    public static int currentPage;

    public View mainView;
    public ViewPager viewPager;
    /**
     * Public and created once per activity, so code that is given this activity can reuse a single
     * evaluator for ARGB colour blends.
     */
    public final ArgbEvaluator colorEvaluator = new ArgbEvaluator();


    /******************************************************************/
    /***************************** METHODS ****************************/
    /******************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_benefits);

        // On rend le fond de la fenêtre transparent
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        mainView = findViewById(R.id.activity_premium_benefits_main_view);
        viewPager = findViewById(R.id.activity_premium_benefits_view_pager);
        View closeButton = findViewById(R.id.activity_premium_benefits_close);
        View buttonSubscription = findViewById(R.id.activity_premium_benefits_subscribe_button);

        // L'intent peut imposer une différente première fiche
        PremiumPage impose = (PremiumPage) getIntent().getSerializableExtra(KEY_FIRST_PAGE);

        // Change le background
        Drawable backgroundDrawable = ResourceLoader.getDrawable(this, R.drawable.custom_dialog_background);
        // The window background was made transparent above, so this drawable on the main view is
        // what gives the carousel its visible card shape.
        mainView.setBackground(backgroundDrawable);

        // Configuration du pager
        // Elaboration de la liste des PremiumPage correspondant aux différentes pages
        PremiumPage premiumPageQcm = PremiumPage.QCM;
        PremiumPage premiumPageCodesBlancs = PremiumPage.CODES_BLANCS;
        PremiumPage premiumPageFiches = PremiumPage.FICHES_MEMOS;
        ArrayList<PremiumPage> premiumPages = new ArrayList<>();
        // With FICHES_MEMOS the order is FICHES_MEMOS, CODES_BLANCS, QCM. With CODES_BLANCS it is
        // CODES_BLANCS, FICHES_MEMOS, QCM. Any other value, including null when launch passed
        // none, gives QCM, FICHES_MEMOS, CODES_BLANCS. Each order holds all three pages exactly
        // once.
        if (impose == PremiumPage.FICHES_MEMOS) {
            premiumPages.add(PremiumPage.FICHES_MEMOS);
            premiumPages.add(premiumPageCodesBlancs);
            premiumPages.add(premiumPageQcm);
        } else if (impose == PremiumPage.CODES_BLANCS) {
            premiumPages.add(PremiumPage.CODES_BLANCS);
            premiumPages.add(premiumPageFiches);
            premiumPages.add(premiumPageQcm);
        } else {
            premiumPages.add(premiumPageQcm);
            premiumPages.add(premiumPageFiches);
            premiumPages.add(premiumPageCodesBlancs);
        }

        // Initalisation de l'adapter et association avec le pager
        PremiumPagerAdapter premiumPagerAdapter = new PremiumPagerAdapter(premiumPages);
        // The same premiumPages list is handed to the change listener below, so page positions in
        // the adapter and in the listener stay in step.
        viewPager.setAdapter(premiumPagerAdapter);

        // Indicateur de page courante
        CircleIndicator pageIndicator = findViewById(R.id.activity_premium_benefits_indicator);
        // The adapter must already be set on the pager here, since the indicator reads its page
        // count from the pager's adapter.
        pageIndicator.setViewPager(viewPager);

        // Listeners sur les changements de position (swipe entre les pages)
        viewPager.addOnPageChangeListener(new PremiumPageChangeListener(this, premiumPagerAdapter, premiumPages));

        // Bouton de fermeture
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Gestionnaire de clic sur le bouton d'achat
        buttonSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PdvAcademyActivity.launch(PremiumBenefitsActivity.this, 9);
                // Finishing right after launching the store means that, once the store closes, the
                // user returns to the screen below this carousel rather than to the carousel
                // itself.
                finish();
            }
        });
    }

}
