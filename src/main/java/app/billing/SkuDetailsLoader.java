/*
 * Requests subscription details for a list of PremiumProduct values and delivers them on the UI
 * thread. run collects each product's productId and queries the shared billing client with type
 * "subs". The reply is wrapped in a UiTask of kind 0 and posted through runOnUiThread, so the
 * listener is always called on the activity's UI thread, with onSuccess or onError.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SkuDetailsLoader implements Runnable {
    /**
     * Must hold PremiumProduct values; run casts each element and fails on anything else.
     */
    public final List premiumProduct;
    public final Activity activity;
    public final BillingHelper.SkuDetailsListener callback;

    public SkuDetailsLoader(List products, Activity activity, BillingHelper.SkuDetailsListener callback) {
        this.premiumProduct = products;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList productIds = new ArrayList();

        Iterator iterator = this.premiumProduct.iterator();

        while (iterator.hasNext()) {
            PremiumProduct product = (PremiumProduct) iterator.next();
            productIds.add(product.productId);
        }

        List requestedIds = new ArrayList(productIds);
        BillingClient client = BillingHelper.getBillingClient(this.activity);
        SkuDetailsParams params = new SkuDetailsParams();

        params.a = "subs";
        params.b = requestedIds;
        client.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> productDetailsList) {
                // billingResult is not inspected; UiTask decides between success and error from
                // the list alone, so a null or empty list is what leads to onError.
                SkuDetailsLoader.this.activity.runOnUiThread(new UiTask(productDetailsList, SkuDetailsLoader.this.callback, 0));
            }
        });

    }
}
