package sync;

import android.content.Context;
import android.os.AsyncTask;

import com.ixtedor.R;
import com.ixtedor.premium.HandleAfterPurchaseActivity;
import com.ixtedor.premium.HandleAfterPurchaseActivity.PurchaseCallback;
import com.ixtedor.premium.RetryPurchaseClickListener;
import com.ixtedor.premium.RetryPurchaseDialogListener;

import java.io.IOException;

import s7.a0_2;
import s7.v_2;
import s7.w_2;
import s7.y_2;

/**
 * Sends the subscription id and purchase token with the bearer token. The result decides between
 * reconcileSubscription and a non-cancelable-looking retry dialog.
 */
public class SubscriptionTask extends AsyncTask<Void, Void, a0_2> {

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
        this.url = context.getString(R.string.end_point_base_url)
                + context.getString(R.string.end_point_new_academy_subscription);
        this.subscriptionId = subscriptionId;
        this.purchaseToken = purchaseToken;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public a0_2 doInBackground(Void... voids) {
        a0_2 response = null;

        w_2 client = new w_2();

        v_2.a_2 urlBuilder = new v_2.a_2();
        urlBuilder.c(v_2.u);
        urlBuilder.a("subscriptionId", subscriptionId);
        // String.valueOf turns a null purchaseToken into the text "null".
        urlBuilder.a("purchaseToken", String.valueOf(purchaseToken));
        v_2 urlParams = urlBuilder.b();

        y_2.a_2 requestBuilder = androidx.activity.result.e_2.w(
                "X-API-Key",
                "YOUR_API_KEY"
        );
        requestBuilder.a(
                "Authorization",
                "Bearer " + token
        );
        y_2 request = androidx.activity.result.a_2.x(requestBuilder, url, urlParams);

        try {
            response = ((w7.d) client.a(request)).f();
            // The body is never read, so the response is closed at once. onPostExecute uses only
            // g() and s.
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    @Override
    public void onPostExecute(a0_2 response) {
        if (response != null) {
            if (response.g()) {
                // callback must be a PurchaseCallback; every branch casts it.
                HandleAfterPurchaseActivity.reconcileSubscription(((PurchaseCallback) callback).activity);
            } else {
                final PurchaseCallback purchaseCallback = (PurchaseCallback) callback;
                final HandleAfterPurchaseActivity activity = purchaseCallback.activity;
                androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(activity);

                builder.a.d = "Une erreur est survenue";

                String message = androidx.activity.result.a_2.e(
                        7,
                        activity,
                        response.s
                );
                builder.a.f = message;

                // Retry after a server reply uses RetryPurchaseClickListener.
                builder.f(R.string.reessayer, new RetryPurchaseClickListener(purchaseCallback));

                builder.a.m = false;
                builder.i();
            }
        } else {
            // With no response, a network-error dialog is shown, whose retry uses
            // RetryPurchaseDialogListener instead.
            final PurchaseCallback purchaseCallback = (PurchaseCallback) callback;
            final HandleAfterPurchaseActivity activity = purchaseCallback.activity;
            androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(activity);

            builder.h(R.string.erreur_survenue);
            builder.b(R.string.verifiez_connexion_internet);

            builder.f(R.string.reessayer, new RetryPurchaseDialogListener(purchaseCallback));

            builder.a.m = false;
            builder.i();
        }
    }

    /**
     * Declares no methods. onPostExecute casts to PurchaseCallback, so any other implementation
     * throws ClassCastException.
     */
    public interface SubscriptionCallback {
    }
}
