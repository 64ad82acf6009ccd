// Stand-in for Play Billing's BillingClientStateListener (host service, not available here).
package j1;

import com.android.billingclient.api.BillingResult;

/**
 * Stand-in for Play Billing's BillingClientStateListener: a = onBillingSetupFinished.
 */
public interface f_2 {
    void a(BillingResult result);
}
