// Stand-in for Play Billing's SkuDetails (host service, not available here).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing's SkuDetails, read from its JSON (b): a() = product id, b() = type
 * ("inapp"/"subs"), c() = package name.
 */
public class SkuDetails {
    public final JSONObject b;

    /**
     * There is no check for an empty productId or type, which the real constructor rejects.
     */
    public SkuDetails(String json) throws JSONException {
        this.b = new JSONObject(json);
    }

    public String a() {
        return b.optString("productId");
    }

    public String b() {
        return b.optString("type");
    }

    public String c() {
        return b.optString("packageName");
    }
}
