// Stand-in for Play Billing's BillingResult constants (host service, not available here).
package j1;

import com.android.billingclient.api.BillingResult;

/**
 * Stand-in for Play Billing's table of BillingResult constants the inlined code reads.
 */
public final class q_2 {
    public static final BillingResult b = result(-2, "Client does not support acknowledging purchases.");
    public static final BillingResult c = result(3, "Billing service unavailable on device.");
    public static final BillingResult d = result(5, "Client is already in the process of connecting to billing service.");
    public static final BillingResult h = result(-2, "Client does not support extra params.");
    public static final BillingResult i = result(5, "Invalid purchase token.");
    public static final BillingResult j = result(6, "An internal error occurred.");
    public static final BillingResult k = result(0, "");
    public static final BillingResult l = result(-1, "Service connection is disconnected.");
    public static final BillingResult m = result(-3, "Timeout communicating with service.");
    public static final BillingResult n = result(-2, "Client does not support subscriptions.");
    public static final BillingResult o = result(-2, "Client does not support multi-item purchases.");
    public static final BillingResult p = result(-2, "Client does not support offer_id_token.");
    public static final BillingResult q = result(-2, "Client does not support ProductDetails.");

    private static BillingResult result(int code, String message) {
        BillingResult result = new BillingResult();
        result.a = code;
        result.b = message;
        return result;
    }
}
