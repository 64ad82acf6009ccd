/*
 * Handles the billing client's setup result. A response code of 0 runs the optional onSuccess
 * Runnable and nothing else. For any other code, when showErrors is set, a dialog is shown first:
 * code 3 gets a dialog about reaching Google Play whose button opens
 * HelpPlayServicesErrorActivity, and other codes go to AppUtils.showErrorDialog. After that the
 * fallback listener, if present, is notified.
 */
package app.billing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import app.support.AppUtils;

import com.android.billingclient.api.BillingResult;
import com.ixtedor.R;
import com.ixtedor.premium.HelpPlayServicesErrorActivity;

public class BillingSetupHandler implements j1.f_2 {

    public final Runnable onSuccess;
    public final boolean showErrors;
    public final Activity activity;
    public final BillingHelper.OnReadyListener fallback;

    public BillingSetupHandler(
            Runnable onSuccess,
            boolean showErrors,
            Activity activity,
            BillingHelper.OnReadyListener fallback) {
        this.onSuccess = onSuccess;
        this.showErrors = showErrors;
        this.activity = activity;
        this.fallback = fallback;
    }

    @Override
    public void a(BillingResult result) {
        // 0 is the billing library's OK code and 3 its billing-unavailable code; only these two
        // are told apart here.
        int responseCode = result.a;

        if (responseCode == 0) {
            if (onSuccess != null) {
                onSuccess.run();
            }

        } else {
            if (showErrors) {
                if (responseCode == 3) {
                    // No dialog is built for a finishing activity, yet the fallback below is still
                    // notified.
                    if (!this.activity.isFinishing()) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);

                        dialogBuilder.setTitle("Impossible de se connecter à Google Play");
                        dialogBuilder.setMessage("Vérifiez que les services Google Play sont installés et à jour");
                        dialogBuilder.setPositiveButton(R.string.en_savoir_plus, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int how) {
                                activity.startActivity(new Intent(activity, HelpPlayServicesErrorActivity.class));
                            }
                        });

                        dialogBuilder.show();
                    }

                } else {
                    AppUtils.showErrorDialog(this.activity, 1, responseCode);
                }
            }
            // Reached for every non-zero code, so the fallback fires even when showErrors is false
            // and no dialog appeared.
            if (this.fallback != null) {
                this.fallback.onReady();
            }
        }
    }
}
