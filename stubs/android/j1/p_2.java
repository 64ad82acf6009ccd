// Stand-in for Play Billing's service connection (host service, not available here).
package j1;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.billingclient.api.BillingClientImpl;

/**
 * Stand-in for Play Billing's connection to the Play Store billing service.
 */
public class p_2 implements ServiceConnection {
    public final BillingClientImpl client;
    public final f_2 listener;

    public p_2(BillingClientImpl client, f_2 listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.a = 2;
        listener.a(q_2.k);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Play Billing also notifies the listener here; this stub only sets client.a.
        client.a = 0;
    }
}
