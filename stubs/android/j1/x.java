// Stand-in for Play Billing's buy-intent request (host service, not available here).
package j1;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProxyBillingActivity;

import java.util.concurrent.Callable;

/**
 * Stand-in for Play Billing's buy-intent request with extra params: the stand-in Play Store
 * answers OK with a BUY_INTENT for its purchase screen and notes the product being bought.
 */
public class x implements Callable<Bundle> {
    public final BillingClientImpl client;
    public final String sku;
    public final String skuType;

    /**
     * callType, params and extras are ignored here, while Play Billing passes them to the Play
     * Store service with the buy-intent request.
     */
    public x(BillingClientImpl client, int callType, String sku, String skuType, BillingFlowParams params, Bundle extras) {
        this.client = client;
        this.sku = sku;
        this.skuType = skuType;
    }

    @Override
    public Bundle call() {
        return buyIntent(client, sku, skuType);
    }

    static Bundle buyIntent(BillingClientImpl client, String sku, String skuType) {
        BillingClientImpl.buying = sku;
        BillingClientImpl.buyingType = skuType;
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(client.e, 0,
                new Intent(client.e, ProxyBillingActivity.class), PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }
}
