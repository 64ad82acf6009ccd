/*
 * Processes purchase query results in two chained stages selected by mode. Stage 0 receives the
 * "inapp" query, passes each purchase to BillingHelper.handlePurchase without a map, and then
 * queries "subs" on the shared client with a new handler in mode 1. That second stage starts every
 * ID in BillingHelper.PREMIUM_SKU_IDS at false, passes the map to handlePurchase for each
 * purchase, saves it and then notifies the callback. Failed queries show ShowBillingResultTask on
 * the UI thread when showMessages is set.
 */
package app.billing;

import android.app.Activity;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import app.account.UserSession;
import app.support.AppUtils;
import app.support.MultiCallback;
import app.support.PreferenceStore;

import java.util.HashMap;
import java.util.List;

public final class PurchasesUpdateHandler implements PurchasesResponseListener {

    public final int mode;
    public final Activity activity;
    public final boolean showMessages;
    public final boolean verbose;
    public final BillingHelper.PremiumListener callback;

    public PurchasesUpdateHandler(Activity activity,
                                  boolean showMessages,
                                  boolean verbose,
                                  BillingHelper.PremiumListener callback,
                                  int mode) {
        this.mode = mode;
        this.activity = activity;
        this.showMessages = showMessages;
        this.verbose = verbose;
        this.callback = callback;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        // Only mode 0 is the in-app stage; every other value runs the subscription stage.
        switch (mode) {
            case 0:
                Activity activity = this.activity;
                boolean showMessages = this.showMessages;
                boolean verbose = this.verbose;
                BillingHelper.PremiumListener callback = this.callback;
                if (result.a == 0) {
                    for (Purchase purchase : purchases) {
                        BillingHelper.handlePurchase(activity, showMessages, verbose, purchase, null);
                    }
                } else if (showMessages) {
                    activity.runOnUiThread(new ShowBillingResultTask(activity, result, 0));
                }
                BillingClient billingClient = BillingHelper.getBillingClient(activity);
                // Chained even after a failed in-app query, so the subscription stage and its
                // callback still run.
                billingClient.queryPurchasesAsync("subs",
                        new PurchasesUpdateHandler(activity, showMessages, verbose, callback, 1));
                return;
            default:
                activity = this.activity;
                showMessages = this.showMessages;
                verbose = this.verbose;
                callback = this.callback;
                if (result.a == 0) {
                    boolean wasPremium = AppUtils.hasAccess(activity);
                    HashMap<String, Boolean> skusMap = new HashMap<>();
                    for (String productId: BillingHelper.PREMIUM_SKU_IDS) {
                        // Seeding every premium ID with false means an ID with no matching
                        // purchase is still written, as false, by saveBooleans.
                        skusMap.put(productId, false);
                    }
                    for (Purchase purchase : purchases) {
                        BillingHelper.handlePurchase(activity, showMessages, verbose, purchase, skusMap);
                    }
                    PreferenceStore.saveBooleans(activity, skusMap);
                    // The toast marks a change only: no access before the save, access after it,
                    // and no current UserSession.
                    if (!wasPremium && AppUtils.hasAccess(activity) && UserSession.getCurrent() == null) {
                        AppUtils.showToastOnMainThread(activity, "Vous êtes Premium !", Toast.LENGTH_LONG);
                    }
                } else if (showMessages) {
                    activity.runOnUiThread(new ShowBillingResultTask(activity, result, 1));
                }
                // The listener is cast to MultiCallback, so a caller must pass that type or null;
                // its onComplete runs after success and failure alike.
                if (callback != null) {
                    ((MultiCallback) callback).onComplete();
                }
        }
    }
}
