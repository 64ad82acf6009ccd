// Stand-in for Play Billing's PurchasesUpdatedListener (host service, not available here).
package j1;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Stand-in for Play Billing's PurchasesUpdatedListener: a = onPurchasesUpdated.
 */
public interface j_2 {
    void a(BillingResult result, List<Purchase> purchases);
}
