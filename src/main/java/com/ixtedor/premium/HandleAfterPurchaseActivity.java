/*
 * Screen shown after a Premium purchase to verify it. onCreate requires the subscription id and
 * purchase token extras, takes two tokens from the current UserSession and calls verifyPurchase,
 * which runs a SubscriptionTask with a PurchaseRetryCallback. That callback exposes the activity
 * so the retry dialog listeners can run verifyPurchase again. reconcileSubscription runs a
 * RefreshJwtTask with the stored sku. Back presses are ignored.
 */
package com.ixtedor.premium;

import android.os.Bundle;

import com.ixtedor.R;

import app.account.UserSession;
import app.billing.PurchaseResultCallback;

import base.BaseActivity;

import sync.RefreshJwtTask;
import sync.SubscriptionTask;

/**
 * L'Activité qui fait suite à un achat Premium.
 */
public class HandleAfterPurchaseActivity extends BaseActivity {

    public static final int NO_ERROR = 0;
    public String sku;
    public String basePlanId;
    public String subscriptionId;
    public String purchaseToken;

    /**
     * It passes sku, which onCreate fills with the session's refresh token, so it must run after
     * onCreate.
     */
    public static void reconcileSubscription(final HandleAfterPurchaseActivity activity) {
        new RefreshJwtTask(activity, activity.sku, new PurchaseResultCallback(activity)).execute();
    }

    @Override
    public void onBackPressed() {
        // On fait rien
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle_after_purchase);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            throw new IllegalArgumentException("You must use 'HandleAfterPurchaseActivity' to start the activity");
        }
        subscriptionId = extras.getString("KEY_SUBSCRIPTION_ID");
        purchaseToken = extras.getString("KEY_PURCHASE_TOKEN");

        // Both values are required, and a missing one stops onCreate with an exception before any
        // verification starts.
        if (purchaseToken == null || subscriptionId == null) {
            throw new IllegalArgumentException("You must use 'HandleAfterPurchaseActivity' to start the activity");
        }

        // The refresh token and the bearer token come from the current session, not from the intent.
        sku = UserSession.getCurrent().refreshToken;
        basePlanId = UserSession.getCurrent().jwt;

        verifyPurchase();
    }

    public final void verifyPurchase() {
        // Each call starts a new task with the same stored fields, which is how both retry
        // listeners repeat the check.
        new SubscriptionTask(this, subscriptionId, purchaseToken, basePlanId, new PurchaseRetryCallback()).execute();
    }

    // Rappel de la vérification de l'achat
    public class PurchaseRetryCallback implements SubscriptionTask.SubscriptionCallback {

        /**
         * Captures the outer activity so that listeners holding only the callback can reach
         * verifyPurchase.
         */
        public final HandleAfterPurchaseActivity activity = HandleAfterPurchaseActivity.this;
    }
}
