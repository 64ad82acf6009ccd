// Stand-in for Play Billing's purchases receiver registration (host service, not available here).
package i1;

import android.content.Context;

/**
 * Stand-in for Play Billing's purchases receiver registration: q = context, r = the receiver.
 */
public class b_2 {
    public final Object q;
    public final Object r;
    public final j1.j_2 listener;

    public b_2(Context context, j1.j_2 listener) {
        this.q = context;
        this.listener = listener;
        this.r = new j1.t_2(this);
    }
}
