/*
 * Only three abstract calls are declared here; the real class also declares startConnection,
 * launchBillingFlow and others.
 */
package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's BillingClient (host service): the members the app calls. a() is
 * isReady.
 */
public abstract class BillingClient {
    public abstract boolean a();

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract void queryPurchasesAsync(String skuType, PurchasesResponseListener listener);
}
