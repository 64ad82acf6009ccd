// Stand-in for Play Billing's acknowledge timeout (host service, not available here).
package j1;

import com.android.billingclient.api.BillingClientImpl;

import app.support.MultiCallback;

/**
 * Stand-in for Play Billing's acknowledge timeout: tells the listener the service timed out.
 */
public class v_2 implements Runnable {
    public final BillingClientImpl client;
    public final MultiCallback listener;

    public v_2(BillingClientImpl client, MultiCallback listener, int kind) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onAcknowledged(q_2.m);
    }
}
