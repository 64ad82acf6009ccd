/*
 * Tests the rules BillingHelper.handlePurchase applies to a single purchase, and the sources
 * AppUtils.hasAccess draws on. Purchases are built from JSON with a chosen product, purchase state
 * and acknowledged flag. handle passes one to handlePurchase with a fresh map and returns the
 * activity it started, or null. Some tests sign in through BillingTestSupport and swap in a
 * premium JWT to change the session between calls, and reset in the middle of a test puts all
 * static state back.
 */
package app.billing;

import static app.billing.BillingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixtedor.premium.HandleAfterPurchaseActivity;
import com.ixtedor.premium.HelpPlayServicesErrorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import app.account.UserSession;
import app.session.SessionState;
import app.support.AppUtils;
import prefs.AppPrefs;

/** Purchase rules: BillingHelper.handlePurchase per product and state, and AppUtils.hasAccess. */
@RunWith(RobolectricTestRunner.class)
public class BillingRulesTest {

    @Before
    public void setUp() {
        reset();
    }

    private static Purchase purchase(String productId, int state, boolean acknowledged) throws Exception {
        // Purchase parses this JSON with an empty signature; every purchase built here shares
        // order id GPA.1 and token token-9.
        return new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"" + productId + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token-9\",\"acknowledged\":" + acknowledged + "}", "");
    }

    private static Intent handle(Purchase purchase, boolean force) {
        // The first flag is always true here and force is the caller's choice; the result map is
        // new each time and never read.
        BillingHelper.handlePurchase(host(), true, force, purchase, new HashMap<String, Boolean>());
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void pendingPurchaseShowsItsErrorAndGrantsNothing() throws Exception {
        Map<String, Boolean> saved = new HashMap<>();
        // The map handed in is the one checked afterwards. It must stay empty, the toast must be
        // the coded step message for 4 and 2, and no order id may be kept.
        BillingHelper.handlePurchase(app(), true, false, purchase(YEAR, 4, false), saved);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(saved.isEmpty());
        assertEquals(androidx.activity.result.AppHelpers.codedStepMessage(4, 2), ShadowToast.getTextOfLatestToast());
        assertNull(BillingHelper.orderId);
    }

    @Test
    public void signedInUserIsSentToLinkingForNewOrForcedPurchasesOnly() throws Exception {
        signIn();
        // With source 3, the analytics event must carry from_button FROM_PAGE_RESULTAT_PROGRESSER.
        BillingHelper.purchaseSource = 3;
        // A new, unacknowledged purchase by a signed-in user opens HandleAfterPurchaseActivity,
        // with the product id and token as extras.
        Intent intent = handle(purchase(YEAR, 0, false), false);
        assertEquals(HandleAfterPurchaseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(YEAR, intent.getStringExtra("KEY_SUBSCRIPTION_ID"));
        assertEquals("token-9", intent.getStringExtra("KEY_PURCHASE_TOKEN"));
        assertEquals("FROM_PAGE_RESULTAT_PROGRESSER", FirebaseAnalytics.events.get(0).second.getString("from_button"));

        BillingHelper.purchaseSource = 0;
        // Acknowledged and not forced, nothing starts; the same purchase forced starts linking
        // again.
        assertNull(handle(purchase(YEAR, 0, true), false));
        assertEquals(HandleAfterPurchaseActivity.class.getName(),
                handle(purchase(YEAR, 0, true), true).getComponent().getClassName());
        // Only the first, new purchase logged an event; the two later calls added none.
        assertEquals(1, FirebaseAnalytics.events.size());

        UserSession.login(app(), UserSession.current.refreshToken, premiumJwt());
        // Once the session's account is premium, even a forced, unacknowledged purchase starts
        // nothing.
        assertNull(handle(purchase(YEAR, 0, false), true));
    }

    private static String premiumJwt() throws Exception {
        backend.BackendServer server = backend.BackendServer.shared();
        // The premium flag is set before issuing, so the JWT callers pass to UserSession.login
        // gives the session a premium account. The token expires an hour from now.
        server.setPremium(EMAIL, true);
        return server.issueJwt(EMAIL, System.currentTimeMillis() / 1000 + 3600);
    }

    @Test
    public void restoreTakesAccessBackWhenNoSubscriptionIsOwnedAnyMore() {
        // A saved true under the yearly product id is on its own enough for access.
        AppPrefs.get(app()).edit().putBoolean(YEAR, true).commit();
        assertTrue(AppUtils.hasAccess(app()));
        BillingClientImpl.connected = true;
        // Running BillingHelper.runWithBillingReady against a connected store that owns nothing
        // must take the saved flag back.
        BillingHelper.runWithBillingReady(Robolectric.buildActivity(HelpPlayServicesErrorActivity.class).setup().get(),
                true, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppUtils.hasAccess(app()));
    }

    @Test
    public void accessComesFromAPremiumAccountASavedSubscriptionOrALoadedSubscribedFlag() throws Exception {
        AppPrefs.get(app()).edit().putBoolean("KEY_IS_USER_SUBSCRIBED", true).commit();
        // KEY_IS_USER_SUBSCRIBED only counts once SessionState.loaded is true.
        assertFalse(AppUtils.hasAccess(app()));
        SessionState.loaded = true;
        assertTrue(AppUtils.hasAccess(app()));

        // Calling reset here clears prefs, the session and the loaded flag before the next source
        // is tried.
        reset();
        AppPrefs.get(app()).edit().putBoolean("KEY_IS_USER_PREMIUM", true).commit();
        // KEY_IS_USER_PREMIUM sets isPremium but not hasAccess.
        assertFalse(AppUtils.hasAccess(app()));
        assertTrue(AppUtils.isPremium(app()));

        signIn();
        // A signed-in account gives access only once its JWT is premium.
        assertFalse(AppUtils.hasAccess(app()));
        UserSession.login(app(), UserSession.current.refreshToken, premiumJwt());
        assertTrue(AppUtils.hasAccess(app()));
    }
}
