package app.billing;

/**
 * Turns any setup failure into a GOOGLE_PLAY_CONNEXION failure on the error callback, whatever the
 * response code was.
 */
public class PlayServicesErrorHandler implements BillingHelper.BillingFallbackCallback {
    public final BillingHelper.BillingErrorCallback callback;

    public PlayServicesErrorHandler(BillingHelper.BillingErrorCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReady() {
        this.callback.onFailure(BillingHelper.BillingErrorCallback.ConnectionError.GOOGLE_PLAY_CONNEXION);
    }
}
