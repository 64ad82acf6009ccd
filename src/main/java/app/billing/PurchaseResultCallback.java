/*
 * Receives the RefreshJwtTask outcome for a HandleAfterPurchaseActivity. A network error or an
 * HTTP error shows a dialog that cannot be cancelled and whose retry button calls
 * HandleAfterPurchaseActivity.reconcileSubscription on the same activity. A successful refresh
 * shows a long toast and finishes the activity.
 */
package app.billing;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.support.AppUtils;

import com.ixtedor.R;
import com.ixtedor.premium.HandleAfterPurchaseActivity;

import sync.RefreshJwtTask;

public class PurchaseResultCallback implements RefreshJwtTask.RefreshCallback {

    public final HandleAfterPurchaseActivity activity;

    public PurchaseResultCallback(HandleAfterPurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetworkError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.erreur_survenue);
        builder.setMessage(R.string.verifiez_connexion_internet);
        builder.setPositiveButton(R.string.reessayer, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HandleAfterPurchaseActivity.reconcileSubscription(activity);
            }
        });
        // With cancel disabled and a single button, retry is the only way to close the dialog, so
        // closing it always restarts reconciliation.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onHttpError(int responseCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle("Une erreur est survenue");
        // The message is built by AppHelpers.codedErrorMessage from 8, the activity and the HTTP
        // status; the title is a fixed string instead of a resource.
        String errorMessage = androidx.activity.result.AppHelpers.codedErrorMessage(8, this.activity, responseCode);
        builder.setMessage(errorMessage);
        builder.setPositiveButton(R.string.reessayer, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HandleAfterPurchaseActivity.reconcileSubscription(activity);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onRefreshed() {
        AppUtils.showToast(activity, "Vous êtes Premium !", Toast.LENGTH_LONG);
        activity.finish();
    }

}
