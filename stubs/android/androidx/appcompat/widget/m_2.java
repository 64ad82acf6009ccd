// Stand-in for Play Billing's internal event logger (host service, not available here).
package androidx.appcompat.widget;

import android.util.Log;

/**
 * Stand-in for Play Billing's internal event logger (j = failure, k = success): logs locally.
 */
public class m_2 {
    public void j(String event) {
        Log.v("BillingLogger", event);
    }

    public void k(String event) {
        Log.v("BillingLogger", event);
    }
}
