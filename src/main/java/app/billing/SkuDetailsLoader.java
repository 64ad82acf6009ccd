package app.billing;

import android.app.Activity;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SkuDetailsLoader implements Runnable {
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
        j1.d client = BillingHelper.getBillingClient(this.activity);
        j1.k_2 params = new j1.k_2();

        params.a = "subs";
        params.b = requestedIds;
        client.c(params, new j1.l_2() {
            @Override
            public void a(j1.h_2 billingResult, List<SkuDetails> productDetailsList) {
                SkuDetailsLoader.this.activity.runOnUiThread(new UiTask(productDetailsList, SkuDetailsLoader.this.callback, 0));
            }
        });

    }
}
