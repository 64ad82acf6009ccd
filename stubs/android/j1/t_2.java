// Stand-in for Play Billing's purchases-updated receiver (host service, not available here).
package j1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Play Billing's purchases-updated receiver: d = registered, e = its registration.
 * No Play Store broadcasts here; the stand-in purchase screen calls the listener itself.
 */
public class t_2 extends BroadcastReceiver {
    public boolean d;
    public final i1.b_2 e;

    public t_2(i1.b_2 registration) {
        this.e = registration;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
