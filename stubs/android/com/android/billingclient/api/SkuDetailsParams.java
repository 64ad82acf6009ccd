// Stand-in for Play Billing's SkuDetailsParams (host service, not available here).
package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's SkuDetailsParams: a = product type, b = product ids.
 */
public class SkuDetailsParams {
    public String a;
    public List<String> b;
}
