// Stand-in for Play Billing's internal log events (host service, not available here).
package g4;

import com.android.billingclient.api.BillingResult;

/**
 * Stand-in for Play Billing's internal log events: u = a failed call, x = a successful one.
 */
public final class a_2 {
    public static String u(int reason, int call, BillingResult result) {
        return "call " + call + " failed (" + reason + "): " + result.a + " " + result.b;
    }

    public static String x(int call) {
        return "call " + call + " ok";
    }
}
