/*
 * Tests the purchase restore that starting MainActivity runs, with the billing store either
 * unreachable or holding one purchase. setUp clears shared billing, session and preference state.
 * launch builds MainActivity and moves the main looper's clock two seconds, so the restore and the
 * hand-off to MainBottomNavActivity have run. Each test then checks the access and premium flags,
 * the saved preference, the acknowledgement and the toast.
 */
package app.billing;

import static app.billing.BillingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;
import com.ixtedor.MainActivity;
import com.ixtedor.MainBottomNavActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.support.AppUtils;
import prefs.AppPrefs;

/** Job 1: the purchase restore MainActivity runs on start, against the stand-in Play Store. */
@RunWith(RobolectricTestRunner.class)
public class BillingRestoreTest {

    @Before
    public void setUp() {
        reset();
    }

    private void launch() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // idleFor advances the looper clock by two seconds and runs tasks posted with a delay in
        // that span, which a plain idle would leave pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void withoutPlayStoreNothingIsPaidAndTheAppGoesOn() {
        launch();
        // With BillingClientImpl left unconnected, the restore grants neither access nor premium
        // and shows no dialog.
        assertFalse(AppUtils.hasAccess(app()));
        assertFalse(AppUtils.isPremium(app()));
        assertNull(ShadowDialog.getLatestDialog());
        // The app still moves on to the bottom-navigation screen.
        assertEquals(MainBottomNavActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownedAcademySubscriptionIsRestoredSavedAndAcknowledged() {
        BillingClientImpl.connected = true;
        // A yearly subscription is placed in the store before launch. The restore must save its
        // product id as a true preference, grant access, acknowledge it and show the premium
        // toast.
        Purchase purchase = BillingClientImpl.pay("subs", YEAR, false);
        launch();
        assertTrue(AppPrefs.get(app()).getBoolean(YEAR, false));
        assertTrue(AppUtils.hasAccess(app()));
        assertTrue(purchase.c.optBoolean("acknowledged"));
        assertEquals("Vous êtes Premium !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codesBlancsInAppPurchaseGrantsOnlyItsOwnFlag() {
        BillingClientImpl.connected = true;
        // A one-time in-app purchase of codes blancs sets the premium flag only; academy access
        // stays off, so the two flags are kept apart.
        BillingClientImpl.pay("inapp", CODES, true);
        launch();
        assertTrue(AppUtils.isPremium(app()));
        assertFalse(AppUtils.hasAccess(app()));
        assertEquals("Vous avez désormais accès aux codes blancs !", ShadowToast.getTextOfLatestToast());
    }
}
