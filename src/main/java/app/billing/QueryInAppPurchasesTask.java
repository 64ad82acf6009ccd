/*
 * Starts the purchase refresh: run() queries "inapp" purchases on the shared billing client and
 * hands the result to a mode-0 PurchasesUpdateHandler, which goes on to query subscriptions.
 * showErrors becomes that handler's showMessages flag and restoring its verbose flag.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesResponseListener;

public final class QueryInAppPurchasesTask implements Runnable {

    public final Activity activity;
    public final boolean showErrors;
    public final boolean restoring;
    public final BillingHelper.PremiumListener callback;

    public QueryInAppPurchasesTask(Activity activity,
                                   boolean showErrors,
                                   boolean restoring,
                                   BillingHelper.PremiumListener callback) {
        this.activity = activity;
        this.showErrors = showErrors;
        this.restoring = restoring;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        boolean showErrors = this.showErrors;
        boolean restoring = this.restoring;
        BillingHelper.PremiumListener callback = this.callback;

        BillingClient billingClient = BillingHelper.getBillingClient(activity);
        PurchasesResponseListener listener =
                new PurchasesUpdateHandler(activity, showErrors, restoring, callback, 0);

        // The query is asynchronous: run() returns at once and the result arrives later through
        // the handler.
        billingClient.queryPurchasesAsync("inapp", listener);
    }
}
