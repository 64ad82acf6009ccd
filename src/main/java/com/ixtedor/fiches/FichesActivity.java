/*
 * Shows the fiches screen with two subscription buttons that share one click listener opening
 * PdvAcademyActivity with argument 1, so both buttons behave the same.
 */
package com.ixtedor.fiches;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixtedor.R;
import com.ixtedor.pdv_produits.PdvAcademyActivity;

import base.BaseActivity;

public class FichesActivity extends BaseActivity {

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
        setContentView(R.layout.activity_fiches);

        // Both ids must exist in activity_fiches; if either lookup returns null,
        // setOnClickListener below throws when the screen opens.
        Button buttonSubscription1 = findViewById(R.id.activity_fiches_subscription_button_1);
        Button buttonSubscription2 = findViewById(R.id.activity_fiches_subscription_button_2);

        // On ouvre l'esge dédié au premium lorsque l'utilisateur souhaite accèder
        View.OnClickListener onSubscriptionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PremiumBenefitsActivity passes 9 to this same launch method; what either value
                // selects is decided inside PdvAcademyActivity.
                PdvAcademyActivity.launch(FichesActivity.this, 1);
            }
        };

        // Because both buttons share one listener instance, any change to the click behaviour
        // applies to both buttons at once.
        buttonSubscription1.setOnClickListener(onSubscriptionClickListener);
        buttonSubscription2.setOnClickListener(onSubscriptionClickListener);
    }
}
