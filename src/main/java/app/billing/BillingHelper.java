/*
 * Connects to the billing client, reacts to purchase updates and turns each purchase into app
 * state. One static billingClient is created lazily by getBillingClient and reused by
 * startConnection, handlePurchase and the acknowledge step, and its purchase listener runs
 * handlePurchase for every purchase it receives. startConnection runs the given task at once when
 * the client's a() is true; otherwise it drives the binding steps itself and hands each outcome to
 * a BillingSetupHandler. handlePurchase sends academy products to acknowledgement or to a
 * follow-up activity, and sets a preference flag for the codes blancs product. The static
 * purchaseSource and orderId fields carry context between these calls.
 */
package app.billing;

import prefs.AppPrefs;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.m_2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.ixtedor.premium.HandleAfterPurchaseActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.account.UserSession;
import app.support.AppUtils;
import app.support.MultiCallback;
import app.support.PreferenceStore;

import j1.p_2;
import j1.q_2;
import j1.t_2;
import j1.v_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m4.u_2;

import org.json.JSONArray;

public final class BillingHelper {

    /**
     * Shared by every caller and created on the first getBillingClient call; nothing in this class
     * sets it back to null.
     */
    public static BillingClient billingClient = null;
    /**
     * The same three academy ids that handlePurchase tests against; CODES_BLANCS is not among
     * them.
     */
    public static final String[] PREMIUM_SKU_IDS = new String[]{
            PremiumProduct.ACADEMY_ONE_MONTH_10_EUROS.productId,
            PremiumProduct.ACADEMY_ONE_YEAR_30_EUROS.productId,
            PremiumProduct.ACADEMY_ONE_YEAR_40_EUROS.productId
    };
    /**
     * Reset to 0 by runWithBillingReady; handlePurchase logs its purchase analytics event only
     * while this is non-zero, sending purchaseSourceName of it as from_button.
     */
    public static int purchaseSource = 0;
    /**
     * orderId of the last academy purchase handled, or null when its JSON had no orderId or an
     * empty one; overwritten on every such purchase.
     */
    public static String orderId = null;


    /**
     * Resets purchaseSource, then makes sure the connection exists: QueryInAppPurchasesTask is the
     * work to run, and the OnReadyListener forwards to the billingListener's onComplete when a
     * listener was given.
     */
    public static void runWithBillingReady(Activity activity, boolean showError, boolean forceHandling,
                                           PremiumListener billingListener) {
        purchaseSource = 0;
        // The task runs at once if the client's a() is already true; otherwise it and the
        // OnReadyListener go to the BillingSetupHandler built inside startConnection.
        startConnection(activity, showError, new QueryInAppPurchasesTask(activity, showError, forceHandling, billingListener), new BillingHelper.OnReadyListener() {
            @Override
            public void onReady() {
                if (billingListener != null) {
                    ((MultiCallback) billingListener).onComplete();
                }
            }
        });
    }

    /**
     * Returns the shared client, building it on first use with a listener that handles purchase
     * updates. The listener captures the context passed on that first call, so later calls made
     * with another context still report through the first one.
     */
    public static BillingClient getBillingClient(Context context) {
        if (billingClient == null) {
            j1.j_2 onPurchaseListener =
                    new j1.j_2() {
                        @Override
                        public void a(BillingResult billingResult,
                                      List<Purchase> purchases) {
                            int responseCode = billingResult.a;
                            // Each purchase gets its own map, so PreferenceStore.saveBooleans runs
                            // once per purchase with only that purchase's flags.
                            if (responseCode == 0 && purchases != null) {
                                for (Purchase purchase : purchases) {
                                    // Read before handling so the toast appears only on a change
                                    // from no access to access, and only while
                                    // UserSession.getCurrent() is null.
                                    boolean hasAccess = AppUtils.hasAccess(context);
                                    Map<String, Boolean> saveSubscriptions = new HashMap<>();
                                    BillingHelper.handlePurchase(context,
                                            true, false, purchase, saveSubscriptions);
                                    PreferenceStore.saveBooleans(context, saveSubscriptions);

                                    if (!hasAccess && AppUtils.hasAccess(context) && UserSession.getCurrent() == null) {
                                        AppUtils.showToastOnMainThread(context, "Vous êtes " +
                                                "Premium !", 1);
                                    }
                                }
                            } else if (responseCode != 1) {
                                // Reached for any code other than 1 when the first branch did not
                                // run, including code 0 with a null purchases list; the message
                                // comes from codedStepMessage with step 6.
                                String error = androidx.activity.result.AppHelpers.codedStepMessage(6, responseCode);
                                AppUtils.showToast(context, error, 1);
                            }
                        }
                    };

            // The null check comes after the listener is built and only matters while no client
            // exists; once one is cached, a null context still gets it back.
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            } else {
                billingClient = new BillingClientImpl(new i1.a_2(1),
                        context, onPurchaseListener, null);
            }
        }

        return billingClient;
    }

    /**
     * Applies one purchase. Only purchases whose a() is 1 change app state; a() of 2 and every
     * other value only produce a message when showErrors is set. Academy products are recorded in
     * savedPurchases and then either acknowledged here or passed to HandleAfterPurchaseActivity,
     * depending on the session, while CODES_BLANCS sets KEY_IS_USER_PREMIUM. Ids outside
     * PremiumProduct change nothing.
     */
    public static void handlePurchase(Context context, boolean showErrors, boolean forceHandling,
                                      Purchase purchase, Map<String, Boolean>
                                              savedPurchases) {
        if (purchase.a() == 1) {
            ArrayList productDetailsList = new ArrayList();

            // Ids come from the purchase JSON, preferring the productIds array over a single
            // productId; only the first id decides the branch, e.g. {"productIds":["x","y"]} is
            // handled as "x".
            if (purchase.c.has("productIds")) {
                JSONArray productIds = purchase.c.optJSONArray("productIds");

                int i = 0;
                if (productIds != null) {
                    while (i < productIds.length()) {
                        productDetailsList.add(productIds.optString(i));
                        ++i;
                    }
                }
            } else if (purchase.c.has("productId")) {
                productDetailsList.add(purchase.c.optString("productId"));
            }

            String productId = (String) productDetailsList.get(0);
            if (PremiumProduct.ACADEMY_ONE_MONTH_10_EUROS.productId.equals(productId)
                    || PremiumProduct.ACADEMY_ONE_YEAR_30_EUROS.productId.equals(productId)
                    || PremiumProduct.ACADEMY_ONE_YEAR_40_EUROS.productId.equals(productId)) {
                // savedPurchases may be null, in which case nothing is recorded; callers that pass
                // a map save it afterwards.
                if (savedPurchases != null) {
                    savedPurchases.put(productId, true);
                }

                UserSession current = UserSession.getCurrent();
                // With no UserSession the purchase is acknowledged directly through the billing
                // client; with a session, its token goes to HandleAfterPurchaseActivity instead.
                if (current == null) {
                    // A missing acknowledged field defaults to true, so only purchases explicitly
                    // marked false are acknowledged here.
                    boolean isAcknowledge = purchase.c.optBoolean("acknowledged", true);
                    if (!isAcknowledge) {
                        MultiCallback acknowledgeCallback = new MultiCallback(purchase, 1);
                        String purchaseToken = purchase.b();
                        // A null token throws before any request is built; an empty token passes
                        // this check and is reported by the TextUtils branch below.
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        } else {
                            j1.a_2 acknowledgeParams = new j1.a_2();
                            acknowledgeParams.a = purchaseToken;
                            BillingClient billingClient = BillingHelper.getBillingClient(context);
                            BillingClientImpl client = (BillingClientImpl) billingClient;
                            // Each failing check below logs an event and passes its BillingResult
                            // straight to acknowledgeCallback instead of sending the request, so
                            // the callback still hears about the attempt.
                            if (!client.a()) {
                                m_2 eventLogger = client.f;
                                BillingResult billingResult = q_2.l;
                                eventLogger.j(g4.a_2.u(2, 3, billingResult));
                                acknowledgeCallback.onAcknowledged(billingResult);

                            } else if (TextUtils.isEmpty(acknowledgeParams.a)) {
                                u_2.e("BillingClient", "Please provide a valid purchase token.");
                                m_2 eventLogger = client.f;
                                BillingResult billingResult = q_2.i;
                                eventLogger.j(g4.a_2.u(26, 3, billingResult));
                                acknowledgeCallback.onAcknowledged(billingResult);

                            } else if (!client.l) {
                                m_2 eventLogger = client.f;
                                BillingResult billingResult = q_2.b;
                                eventLogger.j(g4.a_2.u(27, 3, billingResult));
                                acknowledgeCallback.onAcknowledged(billingResult);

                            } else if (client.h(new j1.u_2(client, acknowledgeParams, acknowledgeCallback, 0),
                                    30000L, new v_2(client, acknowledgeCallback, 0), client.d()) == null) {
                                // client.h receives the acknowledge task, the value 30000L and a
                                // second task; when it returns null, the result of client.f() is
                                // logged and passed on as timeoutResult.
                                BillingResult timeoutResult = client.f();
                                client.f.j(g4.a_2.u(25, 3, timeoutResult));
                                acknowledgeCallback.onAcknowledged(timeoutResult);
                            }
                        }
                    }

                    // orderId is updated before returning on this no-session path as well, so both
                    // paths leave it set from this purchase.
                    String newOrderId = purchase.c.optString("orderId");
                    BillingHelper.orderId = TextUtils.isEmpty(newOrderId) ? null : newOrderId;
                    return;
                }

                // A profile that is already premium skips the follow-up and only gets orderId
                // updated below.
                if (!current.profile.premium) {
                    boolean ack = purchase.c.optBoolean("acknowledged", true);
                    // forceHandling reopens the follow-up even for a purchase that is already
                    // acknowledged.
                    if (!ack || forceHandling) {
                        String purchaseToken = purchase.b();
                        Intent intent = new Intent(context, HandleAfterPurchaseActivity.class);
                        intent.putExtra("KEY_SUBSCRIPTION_ID", productId);
                        intent.putExtra("KEY_PURCHASE_TOKEN", purchaseToken);
                        context.startActivity(intent);

                        // runWithBillingReady leaves purchaseSource at 0, so this event is logged
                        // only when a caller set a non-zero source beforehand.
                        if (purchaseSource != 0) {
                            FirebaseAnalytics firebaseAnalytics =
                                    FirebaseAnalytics.getInstance(context);
                            Bundle bundle = new Bundle();
                            String name = androidx.activity.result.AppHelpers.purchaseSourceName(purchaseSource);
                            bundle.putString("from_button", name);
                            // The count is sent both as a long and as a string, e.g. 12 becomes
                            // 12L and "12".
                            long nbCompletedSeries =
                                    AppUtils.countQuizzesWithStats(context);
                            boolean reminderScheduled = AppPrefs.get(context).getBoolean("KEY_IS_REMINDER_SCHEDULED", false);
                            bundle.putLong("nb_completed_series_long", nbCompletedSeries);
                            bundle.putString("nb_completed_series_string",
                                    String.valueOf(nbCompletedSeries));
                            bundle.putString("reminder_scheduled", String.valueOf(reminderScheduled));
                            bundle.putString("item_id", productId);
                            firebaseAnalytics.logEvent("purchase", bundle);
                        }
                    }
                }

                String newOrderId = purchase.c.optString("orderId");
                BillingHelper.orderId = TextUtils.isEmpty(newOrderId) ? null : newOrderId;

            } else if (PremiumProduct.CODES_BLANCS.productId.equals(productId)) {
                // Only the first grant sets the flag and shows the toast; a repeated purchase
                // finds the flag already set and returns silently.
                if (!AppPrefs.get(context).getBoolean("KEY_IS_USER_PREMIUM", false)) {
                    SharedPreferences.Editor editor = AppPrefs.get(context).edit();
                    editor.putBoolean("KEY_IS_USER_PREMIUM", true);
                    editor.apply();
                    AppUtils.showToastOnMainThread(context, "Vous avez désormais accès aux codes blancs !", 1);
                    return;
                }

                return;
            }

        } else if (purchase.a() == 2) {
            // With showErrors false this state is dropped silently; otherwise a message for step 4
            // is shown.
            if (showErrors) {
                String message = androidx.activity.result.AppHelpers.codedStepMessage(4, purchase.a());
                AppUtils.showToastOnMainThread(context, message, 1);
                return;
            }

        } else if (showErrors) {
            // Every other state uses step 5 of codedStepMessage, with the state value passed
            // along.
            String message = androidx.activity.result.AppHelpers.codedStepMessage(5, purchase.a());
            AppUtils.showToastOnMainThread(context, message, 1);

        }
    }

    /**
     * Runs runnable directly when the client's a() is true. Otherwise it walks the connection
     * steps and reports every outcome through a BillingSetupHandler built from runnable,
     * showError, activity and listener; on this path runnable is never run directly here.
     */
    public static void startConnection(Activity activity, boolean showError, Runnable runnable,
                                       OnReadyListener listener) {
        // getBillingClient creates the client on first use, so this activity may become the
        // context that the shared purchase listener keeps.
        if (getBillingClient(activity).a()) {
            runnable.run();
        } else {
            BillingClient connectingClient = getBillingClient(activity);
            BillingSetupHandler setupHandler =
                    new BillingSetupHandler(runnable, showError, activity, listener);

            BillingClientImpl client = (BillingClientImpl) connectingClient;

            // A second a() check on the cast client; if it now passes, setupHandler gets q_2.k
            // right away without binding.
            if (client.a()) {
                u_2.d("BillingClient",
                        "Service connection is valid. No need to re-initialize.");
                client.f.k(g4.a_2.x(6));

                setupHandler.a(q_2.k);

            } else {
                // Event code for a failed attempt; the branches below replace it with 39, 40 or
                // 41, and it stays 1 only when the first resolved service has no serviceInfo.
                int errorCode = 1;
                // client.a holds the state the log texts describe: 1 while a connection is under
                // way and 3 once closed; both refuse a new attempt and report through
                // setupHandler.
                if (client.a == 1) {
                    u_2.e("BillingClient", "Client is already in the " +
                            "process of connecting to billing service.");
                    m_2 eventLogger = client.f;
                    BillingResult billingResult = q_2.d;
                    eventLogger.j(g4.a_2.u(37, 6, billingResult));
                    setupHandler.a(billingResult);

                } else if (client.a == 3) {
                    u_2.e("BillingClient", "Client was already closed and can't be reused. "
                            + "Please create another instance.");
                    m_2 eventLogger = client.f;
                    BillingResult billingResult = q_2.l;
                    eventLogger.j(g4.a_2.u(38, 6, billingResult));
                    setupHandler.a(billingResult);

                } else {
                    // Set to 1 before binding so a repeated call takes the already-connecting
                    // branch; set back to 0 below if binding cannot start.
                    client.a = 1;
                    i1.b_2 registration = client.d;
                    IntentFilter intentFilter = new IntentFilter(""); // Empty String
                    intentFilter.addAction("");
                    t_2 receiver = (t_2) registration.r;
                    Context receiverContext = (Context) registration.q;
                    // Register the purchases receiver only once
                    if (!receiver.d) {
                        // On SDK 33 and later registerReceiver takes an extra flags argument;
                        // receiver.d records the registration so later attempts skip it.
                        if (Build.VERSION.SDK_INT >= 33) {
                            receiverContext.registerReceiver((t_2) receiver.e.r, intentFilter, 2);

                        } else {
                            receiverContext.registerReceiver((t_2) receiver.e.r, intentFilter);

                        }
                        receiver.d = true;
                    }

                    u_2.d("BillingClient", "Starting in-app billing setup.");
                    // client.h is the connection object later passed to bindService, and it wraps
                    // setupHandler.
                    client.h = new p_2(client, setupHandler);
                    Intent serviceIntent = new Intent("");
                    serviceIntent.setPackage("com.android.vending");
                    List<ResolveInfo> resolveInfos = client.e.getPackageManager()
                            .queryIntentServices(serviceIntent, 0);

                    // Only the first resolved service is used, and it must belong to
                    // com.android.vending and have a name before a bind is tried.
                    if (resolveInfos != null && !resolveInfos.isEmpty()) {
                        ServiceInfo serviceInfo = resolveInfos.get(0).serviceInfo;
                        if (serviceInfo != null) {
                            String packageName = serviceInfo.packageName;
                            String name = serviceInfo.name;
                            if ("com.android.vending".equals(packageName) && name != null) {
                                ComponentName componentName =
                                        new ComponentName(packageName, name);
                                Intent bindIntent = new Intent(serviceIntent);
                                bindIntent.setComponent(componentName);
                                bindIntent.putExtra("playBillingLibraryVersion",
                                        client.b);
                                // A successful bind returns without calling setupHandler here; a
                                // refused bind falls through with code 39.
                                if (client.e.bindService(bindIntent, client.h, 1)) {
                                    u_2.d("BillingClient", "Service was bonded " +
                                            "successfully.");
                                    return;
                                }

                                u_2.e("BillingClient", "Connection to " +
                                        "Billing service is blocked.");
                                errorCode = 39;

                            } else {
                                u_2.e("BillingClient", "The device " +
                                        "doesn't have valid Play Store.");
                                errorCode = 40;
                            }
                        }

                    } else {
                        errorCode = 41;
                    }

                    // Every failed attempt resets client.a to 0, so a later startConnection call
                    // can try again, and reports q_2.c with the specific errorCode.
                    client.a = 0;
                    u_2.d("BillingClient", "Billing service " +
                            "unavailable on device.");
                    m_2 eventLogger = client.f;
                    BillingResult billingResult = q_2.c;
                    eventLogger.j(g4.a_2.u(errorCode, 6, billingResult));
                    setupHandler.a(billingResult);
                }
            }
        }
    }

    /**
     * Connection outcome listener whose ConnectionError tells the two kinds of failure apart.
     */
    public interface PurchaseListener {
        void onConnected();

        void onFailure(ConnectionError error);

        enum ConnectionError {
            INTERNET,
            GOOGLE_PLAY_CONNEXION;

            ConnectionError() {
            }

        }
    }

    /**
     * UiTask kind 0 calls onSuccess with a non-empty list and onError for a null or empty one.
     */
    public interface SkuDetailsListener {
        void onSuccess(List<SkuDetails> skuDetails);

        void onError();
    }

    /**
     * Passed through startConnection into BillingSetupHandler; runWithBillingReady uses it to
     * reach its PremiumListener.
     */
    public interface OnReadyListener {
        void onReady();
    }

    public interface PremiumListener {
        void onComplete();
    }

}
