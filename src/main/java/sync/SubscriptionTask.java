/*
 * Registers a completed in-app subscription purchase with the server and acts on the reply.
 * doInBackground posts the subscription id and purchase token with the user's JWT. onPostExecute
 * either reconciles the subscription in the purchase activity or shows a non-cancelable error
 * dialog whose only button retries through the purchase flow's listeners.
 */
package sync;

import android.content.Context;
import android.os.AsyncTask;

import com.ixtedor.R;
import com.ixtedor.premium.HandleAfterPurchaseActivity;
import com.ixtedor.premium.HandleAfterPurchaseActivity.PurchaseRetryCallback;
import com.ixtedor.premium.RetryPurchaseClickListener;
import com.ixtedor.premium.RetryPurchaseDialogListener;

import java.io.IOException;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SubscriptionTask extends AsyncTask<Void, Void, Response> {

    public final String subscriptionId;
    public final String purchaseToken;
    public final String token;
    public final String url;
    public final SubscriptionTask.SubscriptionCallback callback;

    public SubscriptionTask(
            Context context,
            String subscriptionId,
            String purchaseToken,
            String token,
            SubscriptionTask.SubscriptionCallback callback
    ) {
        // The URL is resolved in the constructor, so the background thread needs no Context.
        this.url = context.getString(R.string.end_point_base_url)
                + context.getString(R.string.end_point_new_academy_subscription);
        this.subscriptionId = subscriptionId;
        this.purchaseToken = purchaseToken;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public Response doInBackground(Void... voids) {
        Response response = null;

        OkHttpClient client = new OkHttpClient();

        MultipartBody.Builder urlBuilder = new MultipartBody.Builder();
        urlBuilder.setType(MultipartBody.FORM);
        urlBuilder.addFormDataPart("subscriptionId", subscriptionId);
        // String.valueOf turns a null purchaseToken into the text "null" rather than leaving the
        // part out.
        urlBuilder.addFormDataPart("purchaseToken", String.valueOf(purchaseToken));
        MultipartBody urlParams = urlBuilder.build();

        Request.Builder requestBuilder = androidx.activity.result.TypeHelpers.requestWithHeader(
                "X-API-Key",
                "YOUR_API_KEY"
        );
        requestBuilder.addHeader(
                "Authorization",
                "Bearer " + token
        );
        // Assembled like the other sync requests: API key header, Bearer JWT, and a multipart POST
        // to url.
        Request request = androidx.activity.result.AppHelpers.post(requestBuilder, url, urlParams);

        try {
            response = client.newCall(request).execute();
            // The body is never read, so the response is closed at once. onPostExecute uses only
            // isSuccessful() and code().
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, including no connection, returns null and leads to the
            // network-error dialog.
            response = null;
        }

        return response;
    }

    @Override
    public void onPostExecute(Response response) {
        // There are three outcomes: success reconciles the subscription, an error status shows a
        // coded message built from the server's code, and a null response shows the connection
        // message.
        if (response != null) {
            if (response.isSuccessful()) {
                // callback must be a PurchaseRetryCallback; every branch casts it.
                HandleAfterPurchaseActivity.reconcileSubscription(((PurchaseRetryCallback) callback).activity);
            } else {
                final PurchaseRetryCallback purchaseCallback = (PurchaseRetryCallback) callback;
                final HandleAfterPurchaseActivity activity = purchaseCallback.activity;
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);

                builder.setTitle("Une erreur est survenue");

                String message = androidx.activity.result.AppHelpers.codedErrorMessage(
                        7,
                        activity,
                        response.code()
                );
                builder.setMessage(message);

                // The two retry paths use different listener classes, both built from the same
                // PurchaseRetryCallback.
                builder.setPositiveButton(R.string.reessayer, new RetryPurchaseClickListener(purchaseCallback));

                // Not cancelable, so the dialog closes only through its retry button.
                builder.setCancelable(false);
                builder.show();
            }
        } else {
            final PurchaseRetryCallback purchaseCallback = (PurchaseRetryCallback) callback;
            final HandleAfterPurchaseActivity activity = purchaseCallback.activity;
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);

            builder.setTitle(R.string.erreur_survenue);
            builder.setMessage(R.string.verifiez_connexion_internet);

            builder.setPositiveButton(R.string.reessayer, new RetryPurchaseDialogListener(purchaseCallback));

            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Declares no methods. onPostExecute casts to PurchaseRetryCallback, so any other implementation
     * throws ClassCastException.
     */
    public interface SubscriptionCallback {
    }
}
