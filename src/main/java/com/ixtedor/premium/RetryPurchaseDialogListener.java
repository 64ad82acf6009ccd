/*
 * Dialog click listener that calls verifyPurchase again on the HandleAfterPurchaseActivity,
 * reaching it through the wrapped PurchaseRetryCallback.
 */
package com.ixtedor.premium;

import android.content.DialogInterface;

public class RetryPurchaseDialogListener implements DialogInterface.OnClickListener {

    public final HandleAfterPurchaseActivity.PurchaseRetryCallback retryCallback;

    public RetryPurchaseDialogListener(HandleAfterPurchaseActivity.PurchaseRetryCallback retryCallback) {
        this.retryCallback = retryCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Whichever button index i is clicked, a fresh SubscriptionTask starts with the activity's
        // stored values.
        retryCallback.activity.verifyPurchase();
    }
}
