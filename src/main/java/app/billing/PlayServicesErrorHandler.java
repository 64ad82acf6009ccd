/*
 * Turns a ready notification into a purchase failure: onReady reports GOOGLE_PLAY_CONNEXION to the
 * wrapped PurchaseListener, which lets it be passed as BillingSetupHandler's fallback.
 */
package app.billing;

public class PlayServicesErrorHandler implements BillingHelper.OnReadyListener {
    public final BillingHelper.PurchaseListener callback;

    public PlayServicesErrorHandler(BillingHelper.PurchaseListener callback) {
        this.callback = callback;
    }

    @Override
    public void onReady() {
        this.callback.onFailure(BillingHelper.PurchaseListener.ConnectionError.GOOGLE_PLAY_CONNEXION);
    }
}
