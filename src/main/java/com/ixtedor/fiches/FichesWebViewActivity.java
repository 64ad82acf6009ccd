package com.ixtedor.fiches;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixtedor.R;

import base.BaseActivity;

import app.support.AppUtils;

import prefs.AppPrefs;

import webview.WebViewFragment;

public class FichesWebViewActivity extends BaseActivity {

    /******************************************************************/
    /**************************** ATTRIBUTES **************************/
    /******************************************************************/

    public static final int DEFAULT_VALUE = 0;


    /******************************************************************/
    /***************************** METHODS ****************************/
    /******************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fiches_web_view);

        // Only on first creation: after recreation the fragment manager restores the
        // WebViewFragment itself, so adding it again would stack a second copy. The tutorial check
        // sits in this branch too, so a recreated activity does not show it. The flag is written
        // only by "Compris", so the tutorial shows again on the next fresh start.
        if (savedInstanceState == null) {
            // Première création de l'esge
            // On se charge d'y placer le fragment qui charge le site d'affichage des fiches
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            WebViewFragment fragment = new WebViewFragment();
            ft.add(R.id.activity_fiches_web_view_container, fragment);
            ft.commit();

            // On vérifie si on doit afficher le tutoriel
            SharedPreferences prefs = AppPrefs.get(this);
            // This key must match the one written in the "Compris" listener. A missing key reads
            // as false, so the tutorial shows on first use.
            boolean tutorielAlreadyDisplayed = prefs.getBoolean("TUTORIEL_FICHES_ALREADY_DISPLAYED", false);

            if (!tutorielAlreadyDisplayed) {

                // On n'a pas encore montré le tutoriel

                // On va commencer par récupérer les vues utiles
                View tutorielView = findViewById(R.id.activity_fiches_web_view_tuto);
                View comprisButton = findViewById(R.id.activity_fiches_web_view_tuto_compris_button);
                ImageView popImage = findViewById(R.id.activity_fiches_web_view_tuto_paysage_image);

                // On affiche le tutoriel
                tutorielView.setVisibility(View.VISIBLE);

                // On intercepte pour éviter les clics
                tutorielView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // Cas où l'utilisateur appuie sur le bouton "Compris"
                comprisButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Empêche de continuer l'annimation
                        popImage.clearAnimation();

                        // On cache la vue du tutoriel
                        tutorielView.setVisibility(View.GONE);

                        // On mémorise le fait d'avoir affiché le tutoriel pour ne plus le réafficher dans le futur
                        SharedPreferences prefs = AppPrefs.get(FichesWebViewActivity.this);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("TUTORIEL_FICHES_ALREADY_DISPLAYED", true);
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background.
                        editor.apply();
                    }
                });

                // Animation avec la pop image
                RotateAnimation rotateAnimation = new RotateAnimation(
                        // Rotation de 0 à 90 degrés
                        0f, 90f,
                        // Pivoter autour du centre X
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        // Pivoter autour du centre Y
                        Animation.RELATIVE_TO_SELF, 0.5f
                );

                // Each cycle turns from 0° to 90° in 2000 ms, and RESTART jumps back to 0°. The
                // image snaps back every two seconds until clearAnimation is called.
                rotateAnimation.setDuration(2000); // Deux secondes
                rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                rotateAnimation.setRepeatCount(Animation.INFINITE); // l'animation tourne en boucle
                rotateAnimation.setRepeatMode(Animation.RESTART);    // Elle recommence depuis le début

                popImage.startAnimation(rotateAnimation);
            }
        }
    }

    /**
     * L'accès par cette activité ne doit être autorisée que pour les utilisateurs ayant accès à l'application
     */
    @Override
    public void onResume() {

        super.onResume();

        // Checked on every resume, not just at creation, so losing access while the activity is in
        // the background closes it on return.
        if (!AppUtils.hasAccess(this)) {
            // Pas d'accès => destruction de l'esge
            finish();
        }
    }
}
