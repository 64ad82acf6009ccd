/*
 * Shows a billing query error for PurchasesUpdateHandler, which posts it with runOnUiThread. Mode
 * 0, used after the in-app query, calls AppUtils.showErrorDialog with 2, and any other mode, used
 * after the subscription query, calls it with 3, each time passing the result's response code.
 */
package app.billing;

import android.app.Activity;

import app.support.AppUtils;

import com.android.billingclient.api.BillingResult;

public final class ShowBillingResultTask implements Runnable {

    public final int mode;
    public final Activity activity;
    public final BillingResult result;

    public ShowBillingResultTask(Activity activity,
                                 BillingResult result,
                                 int mode) {
        this.mode = mode;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Activity activity = this.activity;
                AppUtils.showErrorDialog(activity, 2, this.result.a);
                return;
            default:
                activity = this.activity;
                AppUtils.showErrorDialog(activity, 3, this.result.a);
        }
    }
}
