/*
 * Handles the outcome of the purchase connection for PdvAcademyActivity. On failure it shows an
 * internet toast, but only for INTERNET errors and only while the activity is not finishing. Both
 * callbacks then turn off the button's loading state, posting that change to the UI thread
 * whatever thread delivers the result.
 */
package app.pdv;

import android.widget.Toast;

import app.billing.BillingHelper;

import app.support.AppUtils;

import com.ixtedor.R;
import com.ixtedor.pdv_produits.PdvAcademyActivity;
import com.ixtedor.pdv_produits.SubscribeButton;

public class PurchaseCallback implements BillingHelper.PurchaseListener {

    public final PdvAcademyActivity activity;
    public final SubscribeButton button;

    public PurchaseCallback(PdvAcademyActivity activity, SubscribeButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onFailure(final BillingHelper.PurchaseListener.ConnectionError error) {
        if(!activity.isFinishing()) {
            if (error == ConnectionError.INTERNET) {
                AppUtils.showToast(activity, activity.getString(R.string.verifiez_connexion_internet), Toast.LENGTH_LONG);
            }
        }
        // The loading state is reset even when the activity is finishing, so the button never
        // stays stuck in loading.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                button.setLoading(false);
            }
        });
    }

    @Override
    public void onConnected() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                button.setLoading(false);
            }
        });
    }
}
