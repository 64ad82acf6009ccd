// Stand-in for Play Billing's BillingFlowParams (host service, not available here).
package com.android.billingclient.api;

import java.util.ArrayList;

/**
 * Stand-in for Play Billing's BillingFlowParams, with the private fields the inlined launch code
 * fills: a = has package name, b = account id, c = profile id, d = update params, e = product
 * details, f = sku details, g = personalized offer.
 */
public class BillingFlowParams {
    public boolean a;
    public String b;
    public String c;
    public SubscriptionUpdateParams d;
    public m4.i4_2 e;
    public ArrayList<SkuDetails> f;
    public boolean g;

    /** a = old purchase token, b = external transaction id, c/d = proration modes. */
    public static class SubscriptionUpdateParams {
        public String a;
        public String b;
        public int c;
        public int d;
    }

    /**
     * This class is empty, unlike the real one, which carries product details and an offer token.
     */
    public static class ProductDetailsParams {
    }
}
