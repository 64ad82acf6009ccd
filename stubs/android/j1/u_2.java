// Stand-in for Play Billing's service requests (host service, not available here).
package j1;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.concurrent.Callable;

import app.support.MultiCallback;

/**
 * Stand-in for Play Billing's service requests: kind 0 acknowledges a purchase (client,
 * AcknowledgePurchaseParams, listener), kind 1 asks for a buy intent (client, sku, sku type).
 */
public class u_2 implements Callable<Object> {
    public final BillingClientImpl client;
    public final Object first;
    public final Object second;
    public final int kind;

    public u_2(BillingClientImpl client, Object first, Object second, int kind) {
        this.client = client;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public Object call() throws Exception {
        if (kind == 1) {
            return x.buyIntent(client, (String) first, (String) second);
        }
        // Unlike Play Billing, which can reject an unknown token, this stub flags matching
        // purchases in owned and always reports q_2.k, even if none matched.
        String token = ((a_2) first).a;
        for (List<Purchase> purchases : BillingClientImpl.owned.values()) {
            for (Purchase purchase : purchases) {
                if (token.equals(purchase.b())) {
                    purchase.c.put("acknowledged", true);
                }
            }
        }
        final MultiCallback listener = (MultiCallback) second;
        client.c.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledged(q_2.k);
            }
        });
        return null;
    }
}
