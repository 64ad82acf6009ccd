// Stand-in for Play Billing's Purchase (host service, not available here).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing's Purchase, read from its JSON (c): a() = purchase state (JSON
 * purchaseState 4 is PENDING = 2, anything else PURCHASED = 1), b() = purchase token.
 */
public class Purchase {
    public final JSONObject c;

    /**
     * The signature is ignored, although the real Purchase keeps it and returns it from
     * getSignature.
     */
    public Purchase(String json, String signature) throws JSONException {
        this.c = new JSONObject(json);
    }

    public int a() {
        return c.optInt("purchaseState", 1) != 4 ? 1 : 2;
    }

    public String b() {
        return c.optString("token", c.optString("purchaseToken"));
    }
}
