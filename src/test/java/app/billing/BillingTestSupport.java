/*
 * Shared helpers of the billing tests. reset puts back every static field kept by the billing
 * code, the store's BillingClientImpl, analytics, the session and the preferences, and each test
 * calls it first. connectWithPlans then makes the store reachable with both academy plans. signIn
 * and post talk to BackendServer over HTTP as another client would; host and next start screens
 * and build the activity a launch recorded; dialog, title and message read the latest AlertDialog.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import app.account.UserSession;
import app.session.SessionState;
import backend.BackendServer;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import prefs.AppPrefs;

/** Helpers of the billing tests: a fresh stand-in Play Store, sessions, started screens, waiting. */
final class BillingTestSupport {
    /**
     * Product ids are taken from PremiumProduct, so the tests follow any change to them.
     */
    static final String MONTH = PremiumProduct.ACADEMY_ONE_MONTH_10_EUROS.productId;
    static final String YEAR = PremiumProduct.ACADEMY_ONE_YEAR_30_EUROS.productId;
    static final String CODES = PremiumProduct.CODES_BLANCS.productId;
    static final String EMAIL = "paul.martin@example.org";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** No billing client, an empty unconnected stand-in Play Store, no session, no prefs, no events. */
    static void reset() {
        // Static fields keep their values from test to test, so the billing client is dropped and
        // the purchase source and order id are cleared. Otherwise a client or source left by one
        // test would be seen by the next.
        BillingHelper.billingClient = null;
        BillingHelper.purchaseSource = 0;
        BillingHelper.orderId = null;
        BillingClientImpl.reset();
        FirebaseAnalytics.events.clear();
        UserSession.current = null;
        SessionState.loaded = false;
        // commit writes synchronously, so the cleared prefs are in place before the test goes on.
        AppPrefs.get(app()).edit().clear().commit();
    }

    /** The test's own call: the stand-in Play Store is reachable and lists both academy plans. */
    static void connectWithPlans() throws Exception {
        BillingClientImpl.connected = true;
        // Prices in micros are the amount × 1,000,000: 9,99 € is 9990000 and 29,99 € is 29990000.
        // P1M and P1Y are ISO 8601 periods of one month and one year.
        BillingClientImpl.products.add(plan(MONTH, "9,99 €", 9990000L, "P1M"));
        BillingClientImpl.products.add(plan(YEAR, "29,99 €", 29990000L, "P1Y"));
    }

    static SkuDetails plan(String id, String price, long micros, String period) throws Exception {
        // Both plans are typed subs with the same package name; only the id, price, micros and
        // period vary.
        return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"subs\",\"price\":\"" + price
                + "\",\"price_amount_micros\":" + micros + ",\"subscriptionPeriod\":\"" + period
                + "\",\"packageName\":\"com.ixtedor\"}");
    }

    /** A fresh backend stand-in with one signed-in, not premium user. */
    static BackendServer signIn() throws Exception {
        BackendServer server = BackendServer.shared();
        // Reset first so that this account is the only one; the JSON reply must hold refreshToken
        // and jwt.
        server.reset();
        server.createActivatedAccount(EMAIL, "Secret1!x", "Martin", "Paul");
        // The sign-in request itself carries no JWT.
        JSONObject tokens = new JSONObject(post(server, "signin", null, "email", EMAIL, "password", "Secret1!x"));
        UserSession.login(app(), tokens.getString("refreshToken"), tokens.getString("jwt"));
        return server;
    }

    /** A request to the backend stand-in as another client would send it; returns the body. */
    static String post(BackendServer server, String endpoint, String jwt, String... fields) throws Exception {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < fields.length; i += 2) {
            form.addFormDataPart(fields[i], fields[i + 1]);
        }
        // baseUrl is joined directly to api/, so it must end with a slash; endpoint signin gives a
        // URL ending in api/signin.
        Request.Builder request = new Request.Builder().url(server.baseUrl() + "api/" + endpoint)
                .header("X-API-Key", "YOUR_API_KEY").post(form.build());
        if (jwt != null) {
            // Only sent when a JWT is given, for example another account's token to link a
            // purchase as that account; header replaces any Authorization already set.
            request.header("Authorization", "Bearer " + jwt);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /** A plain activity to start screens from, as the app's own screens do. */
    static Activity host() {
        // A bare Activity set up by Robolectric, used only as the context screens are launched
        // from.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds and sets up the activity started last. */
    static <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity takes the oldest started intent not yet consumed, so each call
        // moves on to the next; if there is none, the test fails with no activity started.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static AlertDialog dialog() {
        // Null when no dialog was shown; a dialog that is not an AlertDialog throws
        // ClassCastException here.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title(AlertDialog dialog) {
        // AppCompat dialogs hold their title in androidx.appcompat.R.id.alertTitle and their
        // message in android.R.id.message.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private BillingTestSupport() {
    }
}
