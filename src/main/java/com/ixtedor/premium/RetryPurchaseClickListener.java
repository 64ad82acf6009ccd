/*
 * Dialog button listener that reruns the purchase verification of the activity held by its
 * PurchaseRetryCallback.
 */
package com.ixtedor.premium;

import android.content.DialogInterface;

public class RetryPurchaseClickListener implements DialogInterface.OnClickListener {

    public final HandleAfterPurchaseActivity.PurchaseRetryCallback retryCallback;

    public RetryPurchaseClickListener(HandleAfterPurchaseActivity.PurchaseRetryCallback retryCallback) {
        this.retryCallback = retryCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The dialog and the button index are ignored, so any click reruns verification.
        retryCallback.activity.verifyPurchase();
    }
}
