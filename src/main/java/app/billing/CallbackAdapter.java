/*
 * Adapts a SkuDetailsListener to OnReadyListener: the ready signal becomes an onError call
 * whenever a listener is present.
 */
package app.billing;

public class CallbackAdapter implements BillingHelper.OnReadyListener {
    public final BillingHelper.SkuDetailsListener callback;

    public CallbackAdapter(BillingHelper.SkuDetailsListener callback) {
        this.callback = callback;
    }

    @Override
    public void onReady() {
        if (callback != null) {
            callback.onError();
        }
    }
}
