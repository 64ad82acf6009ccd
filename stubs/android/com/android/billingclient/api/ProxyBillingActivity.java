// Stand-in for Play Billing's ProxyBillingActivity (host service): the Play Store's buy screen.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

import java.util.Collections;

/**
 * Stand-in for Play Billing's ProxyBillingActivity, standing for the Play Store's purchase
 * screen: it answers at once through the client's purchases listener, with a new purchase of the
 * product being bought when a test set BillingClientImpl.payNext, otherwise unpaid (response
 * code 1, user canceled).
 */
public class ProxyBillingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BillingClientImpl client = BillingClientImpl.instance;
        if (BillingClientImpl.payNext) {
            BillingClientImpl.payNext = false;
            Purchase purchase = BillingClientImpl.pay(BillingClientImpl.buyingType, BillingClientImpl.buying, false);
            // The listener hears inside onCreate; the real activity relays the Play Store's result
            // later, by broadcast.
            client.listener.a(j1.q_2.k, Collections.singletonList(purchase));
        } else {
            BillingResult canceled = new BillingResult();
            canceled.a = 1;
            canceled.b = "User canceled";
            client.listener.a(canceled, null);
        }
        finish();
    }
}
