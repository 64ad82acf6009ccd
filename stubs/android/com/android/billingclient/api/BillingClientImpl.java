// Stand-in for Play Billing's BillingClientImpl (host service, not available here).
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.m_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Stand-in for Play Billing's BillingClientImpl (host service), with the fields the inlined setup,
 * acknowledge and launch code reads: a = state (0 disconnected, 1 connecting, 2 connected, 3
 * closed), b = library version, c = main-thread handler, d = purchases receiver registration,
 * e = context, f = logger, h = service connection, i..s = what the Play Store supports.
 * The stand-in Play Store is what the static test hooks below hold: by default it is not
 * connected, lists no products, owns no purchases and its purchase screen answers unpaid.
 */
public class BillingClientImpl extends BillingClient {
    /** Test hooks: only a test's own call sets them. */
    public static boolean connected;
    public static boolean payNext;
    public static final List<SkuDetails> products = new ArrayList<>();
    public static final Map<String, List<Purchase>> owned = new HashMap<>();
    public static BillingClientImpl instance;
    public static String buying;
    public static String buyingType;
    private static int orders;

    public int a;
    public final String b = "5.0";
    public final Handler c = new Handler(Looper.getMainLooper());
    public final i1.b_2 d;
    public final Context e;
    public final m_2 f = new m_2();
    public j1.p_2 h;
    public boolean i = true, k = true, l = true, n = true, o = true, p = true, q, s;
    public final j1.j_2 listener;

    public BillingClientImpl(i1.a_2 config, Context context, j1.j_2 listener, Object alternativeListener) {
        this.e = context;
        this.listener = listener;
        this.d = new i1.b_2(context, listener);
        // Each new client replaces the static instance that the buy-screen stub reads; the real
        // client keeps no such static record.
        instance = this;
    }

    /** Test hook: empties the stand-in Play Store and forgets the client. */
    public static void reset() {
        connected = false;
        payNext = false;
        products.clear();
        owned.clear();
        instance = null;
    }

    /** Test hook: the Play account buys productId of type ("inapp" / "subs"). */
    public static Purchase pay(String type, String productId, boolean acknowledged) {
        try {
            orders++;
            Purchase purchase = new Purchase("{\"orderId\":\"GPA.0000-" + orders + "\",\"productId\":\""
                    + productId + "\",\"purchaseTime\":" + System.currentTimeMillis()
                    + ",\"purchaseState\":0,\"purchaseToken\":\"token-" + orders + "\",\"acknowledged\":"
                    + acknowledged + "}", "");
            if (!owned.containsKey(type)) {
                owned.put(type, new ArrayList<Purchase>());
            }
            owned.get(type).add(purchase);
            return purchase;
        } catch (org.json.JSONException exception) {
            throw new IllegalStateException(exception);
        }
    }

    @Override
    public boolean a() {
        // The stub also reports ready when the static connected hook is set, even if a is not 2;
        // the real client is ready only once it is connected to the Play Store service.
        return a == 2 || connected;
    }

    public Handler d() {
        return c;
    }

    /** Delivers a failed launch to the purchases listener. */
    public void e(final BillingResult result) {
        c.post(new Runnable() {
            @Override
            public void run() {
                listener.a(result, null);
            }
        });
    }

    public BillingResult f() {
        return a == 0 || a == 3 ? j1.q_2.l : j1.q_2.j;
    }

    /** Runs the request at once (the stand-in Play Store answers without delay). */
    public Future h(Callable callable, long timeout, Runnable onTimeout, Handler handler) {
        FutureTask task = new FutureTask(callable);
        // The callable runs at once on the caller's thread, and timeout, onTimeout and handler are
        // ignored; the real client submits it to a background executor and enforces the timeout.
        task.run();
        return task;
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : products) {
            if (details.b().equals(params.a) && params.b.contains(details.a())) {
                found.add(details);
            }
        }
        final BillingResult result = a() ? j1.q_2.k : j1.q_2.l;
        // The answer is posted on the main looper, so a test must run that looper before the
        // listener hears anything; the real client answers after a round trip to the Play Store.
        c.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result, a() ? found : null);
            }
        });
    }

    @Override
    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final List<Purchase> found = new ArrayList<>();
        if (a() && owned.containsKey(skuType)) {
            found.addAll(owned.get(skuType));
        }
        final BillingResult result = a() ? j1.q_2.k : j1.q_2.l;
        c.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result, found);
            }
        });
    }
}
