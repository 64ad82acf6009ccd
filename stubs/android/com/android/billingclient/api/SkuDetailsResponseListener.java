// Stand-in for Play Billing's SkuDetailsResponseListener (host service, not available here).
package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's SkuDetailsResponseListener.
 */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList);
}
