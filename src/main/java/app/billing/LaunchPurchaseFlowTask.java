/*
 * Launches a Google Play subscription purchase for one product. run() asks the shared billing
 * client for SKU details of the product id as type "subs". For each returned SkuDetails, the
 * asynchronous listener builds BillingFlowParams, checks them against the client's feature flags
 * and packs the buy-intent extras into a Bundle. It then waits up to 5000 ms for the buy-intent
 * request and starts ProxyBillingActivity with the returned BUY_INTENT. Rejections are logged
 * through client.f and handed to client.e rather than thrown, and the PurchaseListener hears
 * onFailure(INTERNET) when no details come back and onConnected after each launch attempt.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.m_2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import j1.q_2;
import j1.x;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import m4.g4_2;
import m4.i4_2;
import m4.u_2;

/**
 * Built with the product, the activity that hosts the flow and the listener; run() only starts the
 * query, and every later step happens in the listener when details arrive.
 */
public class LaunchPurchaseFlowTask implements Runnable {
    /**
     * Only productId is read from it.
     */
    public final PremiumProduct request;
    public final Activity activity;
    /**
     * Hears onFailure once when no details come back, otherwise onConnected once per returned
     * SkuDetails after its launch attempt.
     */
    public final BillingHelper.PurchaseListener callback;

    public LaunchPurchaseFlowTask(PremiumProduct request, Activity activity, BillingHelper.PurchaseListener callback) {
        this.request = request;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList<String> skuList = new ArrayList<>();
        // The query list holds this single product id.
        skuList.add(this.request.productId);

        ArrayList<String> skuListCompat = new ArrayList<>(skuList);
        // The client is looked up again inside the listener by the same call, so both steps use
        // whatever BillingHelper returns for this activity.
        BillingClient billingClient = BillingHelper.getBillingClient(this.activity);
        SkuDetailsParams skuDetailsParams = new SkuDetailsParams();

        // Type "subs" limits the query to subscriptions; the launch below checks the returned
        // entry's own type again against the client's support.
        skuDetailsParams.a = "subs";
        skuDetailsParams.b = skuListCompat;

        SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                // The result code is not inspected: a null or empty list is reported as an
                // INTERNET failure whatever the cause, and onConnected is not called.
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    callback.onFailure(BillingHelper.PurchaseListener.ConnectionError.INTERNET);
                } else {
                    // Each returned entry gets its own one-item flow, its own launch attempt and
                    // its own onConnected call.
                    for (SkuDetails skuDetails : skuDetailsList) {
                        ArrayList<SkuDetails> productDetailList =
                                new ArrayList<>();

                        productDetailList.add(skuDetails);

                        // Builds the billing flow parameters for this SKU
                        boolean hasDetails = !productDetailList.isEmpty();
                        if (!hasDetails) {
                            throw new IllegalArgumentException("Details of the products must be provided.");
                        }
                        if (!hasDetails) {
                            throw null;
                        }
                        // The list holds exactly the entry just added, so only a null entry from
                        // the query result is rejected by these checks.
                        if (productDetailList.contains(null)) {
                            throw new IllegalArgumentException("SKU cannot be null.");
                        }
                        // For lists of several entries, every entry must share the first's b() and
                        // c() values unless either side is "play_pass_subs"; a mismatch throws
                        // IllegalArgumentException instead of reaching the launch.
                        if (productDetailList.size() > 1) {
                            SkuDetails firstDetails = productDetailList.get(0);
                            String firstType = firstDetails.b();
                            int size = productDetailList.size();
                            for (int i = 0; i < size; i++) {
                                SkuDetails otherDetails = productDetailList.get(i);
                                if (!firstType.equals("play_pass_subs") && !otherDetails.b().equals("play_pass_subs")
                                        && !firstType.equals(otherDetails.b())) {
                                    throw new IllegalArgumentException("SKUs should have the same type.");
                                }
                            }
                            String firstPackage = firstDetails.c();
                            int packageCount = productDetailList.size();
                            for (int i = 0; i < packageCount; i++) {
                                SkuDetails otherDetails = productDetailList.get(i);
                                if (!firstType.equals("play_pass_subs") && !otherDetails.b().equals("play_pass_subs")
                                        && !firstPackage.equals(otherDetails.c())) {
                                    throw new IllegalArgumentException("All SKUs must have the same package name.");
                                }
                            }
                        }
                        // Only a, f and e get values taken from outside; b and c are null, g is
                        // false and the update params are empty, which decides several checks
                        // below.
                        BillingFlowParams flowParams = new BillingFlowParams();
                        // a is true only when the first entry's c() is non-empty, and it is the
                        // one extra-param condition that can be true here.
                        flowParams.a = hasDetails && !productDetailList.get(0).c().isEmpty();
                        flowParams.b = null;
                        flowParams.c = null;
                        int hasOldSku = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
                        boolean hasExternalTransaction = !TextUtils.isEmpty(null);
                        if (hasOldSku != 0 && hasExternalTransaction) {
                            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                        }
                        // All update fields stay null or 0, so no prorationMode,
                        // oldSkuPurchaseToken or originalExternalTransactionId is added to the
                        // bundle.
                        BillingFlowParams.SubscriptionUpdateParams updateParams = new BillingFlowParams.SubscriptionUpdateParams();
                        updateParams.a = null;
                        updateParams.c = 0;
                        updateParams.d = 0;
                        updateParams.b = null;
                        flowParams.d = updateParams;
                        flowParams.f = new ArrayList<>(productDetailList);
                        flowParams.g = false;
                        // e becomes productDetails below; only its emptiness and first element are
                        // read.
                        flowParams.e = m4.b_2.t;

                        BillingClient billingClient = BillingHelper.getBillingClient(activity);
                        // This local shadows the field with the same object; it supplies the
                        // launch intent checked for PROXY_PACKAGE and starts ProxyBillingActivity.
                        Activity activity = LaunchPurchaseFlowTask.this.activity;
                        BillingFlowParams billingFlowParams = flowParams;
                        // The cast exposes the client's fields, which the steps below read
                        // directly to run the launch inline; a client of another class would fail
                        // here with ClassCastException.
                        BillingClientImpl client = (BillingClientImpl) billingClient;

                        // Starts the purchase flow for the SKU
                        launch:
                        {
                            // Each path leaves this block either after starting the buy intent or
                            // after logging a BillingResult through client.f and passing it to
                            // client.e; break launch jumps straight to onConnected. A false
                            // client.a() takes the q_2.l path and requests nothing.
                            if (!client.a()) {
                                m_2 eventLogger = client.f;
                                BillingResult notReadyResult = q_2.l;
                                eventLogger.j(g4.a_2.u(2, 2, notReadyResult));
                                client.e(notReadyResult);
                            } else {
                                ArrayList<SkuDetails> skuDetailsList2 = new ArrayList<>();
                                skuDetailsList2.addAll(billingFlowParams.f);
                                i4_2 productDetails = billingFlowParams.e;
                                Iterator<SkuDetails> skuDetailsIterator = skuDetailsList2.iterator();
                                // Only the first SKU supplies sku and skuType for the request;
                                // later entries would travel in the additionalSkus bundle keys.
                                SkuDetails firstSkuDetails = (SkuDetails) (skuDetailsIterator.hasNext() ? skuDetailsIterator.next() : null);
                                g4_2 productDetailsIterator = (g4_2) productDetails.iterator();
                                // The first ProductDetailsParams, or null when productDetails is
                                // empty, is read only to decide the null branches below.
                                BillingFlowParams.ProductDetailsParams productDetailsParams = (BillingFlowParams.ProductDetailsParams) (productDetailsIterator.hasNext() ? productDetailsIterator.next() : null);
                                if (firstSkuDetails == null) {
                                    Objects.requireNonNull(productDetailsParams);
                                    throw null;
                                } else {
                                    String sku = firstSkuDetails.a();
                                    String skuType = firstSkuDetails.b();
                                    // A subscription is launched only when client.i is set;
                                    // otherwise q_2.n is logged with the unsupported-subscriptions
                                    // message.
                                    if (skuType.equals("subs") && !client.i) {
                                        u_2.e("BillingClient", "Current client doesn't support subscriptions.");
                                        m_2 eventLogger2 = client.f;
                                        BillingResult unsupportedResult = q_2.n;
                                        eventLogger2.j(g4.a_2.u(9, 2, unsupportedResult));
                                        client.e(unsupportedResult);
                                    } else if ((billingFlowParams.b != null || billingFlowParams.c != null || billingFlowParams.d.b != null || billingFlowParams.d.c != 0 || billingFlowParams.d.d != 0 || billingFlowParams.a || billingFlowParams.g) && !client.k) {
                                        u_2.e("BillingClient", "Current client doesn't support extra params for buy intent.");
                                        m_2 eventLogger2 = client.f;
                                        BillingResult unsupportedResult = q_2.h;
                                        eventLogger2.j(g4.a_2.u(18, 2, unsupportedResult));
                                        client.e(unsupportedResult);
                                    } else if (skuDetailsList2.size() > 1 && !client.p) {
                                        u_2.e("BillingClient", "Current client doesn't support multi-item purchases.");
                                        m_2 eventLogger2 = client.f;
                                        BillingResult unsupportedResult = q_2.o;
                                        eventLogger2.j(g4.a_2.u(19, 2, unsupportedResult));
                                        client.e(unsupportedResult);
                                    } else if (!productDetails.isEmpty() && !client.q) {
                                        u_2.e("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                                        m_2 eventLogger2 = client.f;
                                        BillingResult unsupportedResult = q_2.q;
                                        eventLogger2.j(g4.a_2.u(20, 2, unsupportedResult));
                                        client.e(unsupportedResult);
                                    } else {
                                        Future future;
                                        // client.k selects the bundle request: with it, the full
                                        // Bundle is built and passed to an x task with a call
                                        // type; without it, only client, sku, skuType and 1 go to
                                        // a j1.u_2 task.
                                        if (client.k) {
                                            boolean enablePendingPurchases = client.l;
                                            boolean enableAlternativeBilling = client.s;
                                            // client.b is sent as playBillingLibraryVersion, the
                                            // one key every bundle built here carries.
                                            String paramString = client.b;
                                            Bundle bundleParams = new Bundle();
                                            bundleParams.putString("playBillingLibraryVersion", paramString);
                                            // d.d wins over d.c when both are set; here both are
                                            // 0, so no prorationMode key is written.
                                            if (billingFlowParams.d.d != 0) {
                                                bundleParams.putInt("prorationMode", billingFlowParams.d.d);
                                            } else if (billingFlowParams.d.c != 0) {
                                                bundleParams.putInt("prorationMode", billingFlowParams.d.c);
                                            }

                                            if (!TextUtils.isEmpty(billingFlowParams.b)) {
                                                bundleParams.putString("accountId", billingFlowParams.b);
                                            }

                                            if (!TextUtils.isEmpty(billingFlowParams.c)) {
                                                bundleParams.putString("obfuscatedProfileId", billingFlowParams.c);
                                            }

                                            // g was set false, so isOfferPersonalizedByDeveloper
                                            // is not sent.
                                            if (billingFlowParams.g) {
                                                bundleParams.putBoolean("isOfferPersonalizedByDeveloper", true);
                                            }

                                            if (!TextUtils.isEmpty(null)) {
                                                bundleParams.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
                                            }

                                            if (!TextUtils.isEmpty(billingFlowParams.d.a)) {
                                                bundleParams.putString("oldSkuPurchaseToken", billingFlowParams.d.a);
                                            }

                                            if (!TextUtils.isEmpty(null)) {
                                                bundleParams.putString("oldSkuPurchaseId", null);
                                            }

                                            if (!TextUtils.isEmpty(billingFlowParams.d.b)) {
                                                bundleParams.putString("originalExternalTransactionId", billingFlowParams.d.b);
                                            }

                                            if (!TextUtils.isEmpty(null)) {
                                                bundleParams.putString("paymentsPurchaseParams", null);
                                            }

                                            // client.l and client.s become true-only flags: a
                                            // false value adds no key at all.
                                            if (enablePendingPurchases) {
                                                bundleParams.putBoolean("enablePendingPurchases", true);
                                            }

                                            if (enableAlternativeBilling) {
                                                bundleParams.putBoolean("enableAlternativeBilling", true);
                                            }

                                            // Every SKU adds one value to each offer list, even an
                                            // empty or zero one, so positions match across lists;
                                            // only the skuDetailsToken list skips empty values.
                                            if (!skuDetailsList2.isEmpty()) {
                                                ArrayList<String> skuDetailsTokensList = new ArrayList<>();
                                                ArrayList<String> skuOfferIdTokenList = new ArrayList<>();
                                                ArrayList<String> skuOfferIdList = new ArrayList<>();
                                                ArrayList<Integer> skuOfferTypeList = new ArrayList<>();
                                                ArrayList<String> skuSerializedDocIdList = new ArrayList<>();
                                                boolean skuOfferIdTokenFound = false;
                                                boolean skuOfferIdFound = false;
                                                boolean skuOfferTypeFound = false;
                                                boolean skuSerializedDocIdFound = false;
                                                Iterator<SkuDetails> skuDetailsIterator2 = skuDetailsList2.iterator();

                                                while (skuDetailsIterator2.hasNext()) {
                                                    SkuDetails skuDetailsParam = skuDetailsIterator2.next();
                                                    // An empty token is skipped, so for two SKUs with
                                                    // one token the list has a single element and no
                                                    // longer lines up with the offer lists.
                                                    if (!skuDetailsParam.b.optString("skuDetailsToken").isEmpty()) {
                                                        skuDetailsTokensList.add(skuDetailsParam.b.optString("skuDetailsToken"));
                                                    }

                                                    String skuOfferIdToken = skuDetailsParam.b.optString("offerIdToken");
                                                    // offer_id_token is read only when offerIdToken is
                                                    // empty, so the camel-case key wins when both are
                                                    // present.
                                                    if (skuOfferIdToken.isEmpty()) {
                                                        skuOfferIdToken = skuDetailsParam.b.optString("offer_id_token");
                                                    }

                                                    String skuOfferId = skuDetailsParam.b.optString("offer_id");
                                                    int skuOfferType = skuDetailsParam.b.optInt("offer_type");
                                                    String skuSerializedDocId = skuDetailsParam.b.optString("serializedDocid");
                                                    // Example: two SKUs where only the second has an
                                                    // offer_id send SKU_OFFER_ID_LIST as an empty string
                                                    // followed by that id, keeping each value at its
                                                    // SKU's position.
                                                    skuOfferIdTokenList.add(skuOfferIdToken);
                                                    skuOfferIdTokenFound |= !TextUtils.isEmpty(skuOfferIdToken);
                                                    skuOfferIdList.add(skuOfferId);
                                                    skuOfferIdFound |= !TextUtils.isEmpty(skuOfferId);
                                                    skuOfferTypeList.add(skuOfferType);
                                                    skuOfferTypeFound |= skuOfferType != 0;
                                                    skuSerializedDocIdFound |= !TextUtils.isEmpty(skuSerializedDocId);
                                                    skuSerializedDocIdList.add(skuSerializedDocId);
                                                }

                                                // Each list is attached only if some entry had a
                                                // value, so a SKU with no offer data, token or doc
                                                // id sends none of these five keys.
                                                if (!skuDetailsTokensList.isEmpty()) {
                                                    bundleParams.putStringArrayList("skuDetailsTokens", skuDetailsTokensList);
                                                }

                                                if (skuOfferIdTokenFound) {
                                                    bundleParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", skuOfferIdTokenList);
                                                }

                                                if (skuOfferIdFound) {
                                                    bundleParams.putStringArrayList("SKU_OFFER_ID_LIST", skuOfferIdList);
                                                }

                                                if (skuOfferTypeFound) {
                                                    bundleParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", skuOfferTypeList);
                                                }

                                                if (skuSerializedDocIdFound) {
                                                    bundleParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", skuSerializedDocIdList);
                                                }

                                                // Entries from index 1 on become additionalSkus and
                                                // additionalSkuTypes; with three SKUs both lists get
                                                // two elements, while the first SKU travels as sku
                                                // and skuType.
                                                if (skuDetailsList2.size() > 1) {
                                                    ArrayList<String> additionalSkusList = new ArrayList<>(skuDetailsList2.size() - 1);
                                                    ArrayList<String> additionalSkuTypesList = new ArrayList<>(skuDetailsList2.size() - 1);

                                                    for (int i = 1; i < skuDetailsList2.size(); ++i) {
                                                        additionalSkusList.add(skuDetailsList2.get(i).a());
                                                        additionalSkuTypesList.add(skuDetailsList2.get(i).b());
                                                    }

                                                    bundleParams.putStringArrayList("additionalSkus", additionalSkusList);
                                                    bundleParams.putStringArrayList("additionalSkuTypes", additionalSkuTypesList);
                                                }
                                            } else {
                                                ArrayList<String> additionalSkusList = new ArrayList<>(productDetails.size() - 1);
                                                ArrayList<String> additionalSkuTypesList = new ArrayList<>(productDetails.size() - 1);
                                                ArrayList<String> productDetailsTokenList = new ArrayList<>();
                                                ArrayList<String> skuOfferIdTokenList = new ArrayList<>();
                                                ArrayList<String> skuSerializedDocIdList = new ArrayList<>();
                                                if (productDetails.size() > 0) {
                                                    BillingFlowParams.ProductDetailsParams firstProductDetailsParams = (BillingFlowParams.ProductDetailsParams) productDetails.get(0);
                                                    Objects.requireNonNull(firstProductDetailsParams);
                                                    throw null;
                                                }

                                                bundleParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", skuOfferIdTokenList);

                                                if (!productDetailsTokenList.isEmpty()) {
                                                    bundleParams.putStringArrayList("skuDetailsTokens", productDetailsTokenList);
                                                }

                                                if (!skuSerializedDocIdList.isEmpty()) {
                                                    bundleParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", skuSerializedDocIdList);
                                                }

                                                if (!additionalSkusList.isEmpty()) {
                                                    bundleParams.putStringArrayList("additionalSkus", additionalSkusList);
                                                    bundleParams.putStringArrayList("additionalSkuTypes", additionalSkuTypesList);
                                                }
                                            }

                                            // An offer-token list needs client.n; without it the
                                            // launch stops with q_2.p before any request is made.
                                            if (bundleParams.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.n) {
                                                m_2 eventLogger2 = client.f;
                                                BillingResult unsupportedResult = q_2.p;
                                                eventLogger2.j(g4.a_2.u(21, 2, unsupportedResult));
                                                client.e(unsupportedResult);
                                                break launch;
                                            }

                                            // hasSkuPackage records whether the first entry's c()
                                            // was sent as skuPackageName; it decides call type 15
                                            // below.
                                            boolean hasSkuPackage = false;
                                            if (!TextUtils.isEmpty(firstSkuDetails.c())) {
                                                bundleParams.putString("skuPackageName", firstSkuDetails.c());
                                                hasSkuPackage = true;
                                            } else if (productDetailsParams != null) {
                                                throw null;
                                            }

                                            if (!TextUtils.isEmpty(null)) {
                                                bundleParams.putString("accountName", null);
                                            }

                                            // A PROXY_PACKAGE extra on the hosting activity's
                                            // launch intent is forwarded as proxyPackage together
                                            // with that package's version name; a null intent is
                                            // only logged and the launch goes on.
                                            Intent intent = activity.getIntent();
                                            if (intent == null) {
                                                u_2.e("BillingClient", "Activity's intent is null.");
                                            } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                                String proxyPackageName = intent.getStringExtra("PROXY_PACKAGE");
                                                bundleParams.putString("proxyPackage", proxyPackageName);

                                                try {
                                                    PackageInfo packageInfo = client.e.getPackageManager().getPackageInfo(proxyPackageName, 0);
                                                    bundleParams.putString("proxyPackageVersion", packageInfo.versionName);
                                                } catch (PackageManager.NameNotFoundException notFound) {
                                                    // An uninstalled proxy package does not stop the
                                                    // launch; the text package not found is sent as its
                                                    // version.
                                                    bundleParams.putString("proxyPackageVersion", "package not found");
                                                }
                                            }

                                            // The first matching rule wins: 17 for client.q with
                                            // product details, 15 for client.o with a sent
                                            // package, 9 for client.l, else 6. Example: q unset, o
                                            // set and a non-empty c() give 15.
                                            int callType;
                                            if (client.q && !productDetails.isEmpty()) {
                                                callType = 17;
                                            } else if (client.o && hasSkuPackage) {
                                                callType = 15;
                                            } else if (client.l) {
                                                callType = 9;
                                            } else {
                                                callType = 6;
                                            }

                                            // The request runs through client.h with 5000 and
                                            // client.c; the returned Future is awaited below with
                                            // the same 5000 ms limit.
                                            future = client.h(new x(client, callType, sku, skuType, billingFlowParams, bundleParams), 5000L, null, client.c);
                                        } else {
                                            future = client.h(new j1.u_2(client, sku, skuType, 1), 5000L, null, client.c);
                                        }

                                        try {
                                            // The wait blocks the listener's thread for up to 5000
                                            // ms.
                                            Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                            int responseCode = u_2.a(buyIntentBundle, "BillingClient");
                                            String debugMessage = u_2.c(buyIntentBundle, "BillingClient");
                                            // A non-zero code is copied with the bundle's debug
                                            // message into a new BillingResult, logged and handed
                                            // to client.e instead of starting the intent.
                                            if (responseCode != 0) {
                                                u_2.e("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                                BillingResult errorResult = new BillingResult();
                                                errorResult.a = responseCode;
                                                errorResult.b = debugMessage;
                                                client.f.j(g4.a_2.u(3, 2, errorResult));
                                                client.e(errorResult);
                                                break launch;
                                            }

                                            // On success the BUY_INTENT PendingIntent from the
                                            // bundle is handed to ProxyBillingActivity, started
                                            // from the hosting activity.
                                            Intent intent2 = new Intent(activity, ProxyBillingActivity.class);
                                            intent2.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                            activity.startActivity(intent2);
                                        } catch (TimeoutException | CancellationException timeoutException) {
                                            u_2.f("BillingClient", "Time out while launching billing flow. Try to reconnect", timeoutException);
                                            m_2 eventLogger2 = client.f;
                                            BillingResult timeoutResult = q_2.m;
                                            eventLogger2.j(g4.a_2.u(4, 2, timeoutResult));
                                            client.e(timeoutResult);
                                            break launch;
                                        } catch (Exception exception) {
                                            u_2.f("BillingClient", "Exception while launching billing flow. Try to reconnect", exception);
                                            m_2 eventLogger2 = client.f;
                                            BillingResult failureResult = q_2.l;
                                            eventLogger2.j(g4.a_2.u(5, 2, failureResult));
                                            client.e(failureResult);
                                            break launch;
                                        }

                                        BillingResult okResult = q_2.k;
                                    }
                                }
                            }
                        }

                        // Reached after every launch attempt that did not throw, whether the buy
                        // intent started or the result went to client.e; it signals the attempt,
                        // not a completed purchase.
                        callback.onConnected();
                    }
                }
            }
        };
        // The query is asynchronous: run() returns at once and the listener above does the rest
        // when results arrive.
        billingClient.querySkuDetailsAsync(skuDetailsParams, listener);
    }
}
