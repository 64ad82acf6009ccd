/*
 * Tests that HandleAfterPurchaseActivity links a signed-in user's subscription on the backend
 * server, and what it shows when linking fails. setUp resets billing, session and preference state
 * through BillingTestSupport, then signs in a fresh account that is not premium. Each test starts
 * the activity with a product id and purchase token, either by walking the academy purchase flow
 * or directly through afterPurchase. It then waits on the main looper for a toast, a finish or a
 * dialog, and checks the server's premium flag and the session. The network test stops the server
 * and holds its port itself.
 */
package app.billing;

import static app.billing.BillingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.MainLooper.waitWithClockStill;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProxyBillingActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixtedor.R;
import com.ixtedor.pdv_produits.PdvAcademyActivity;
import com.ixtedor.premium.HandleAfterPurchaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import app.account.UserSession;
import backend.BackendServer;

/** Job 3: after a signed-in user's purchase, the subscription is linked on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingAfterPurchaseTest {
    /**
     * The server signIn reset and filled; tests read its premium flag and add other accounts to
     * it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        reset();
        server = signIn();
    }

    @After
    public void tearDown() {
        // Calls BackendServer.shared() after every test, including after the network test has
        // stopped the server.
        BackendServer.shared();
    }

    private HandleAfterPurchaseActivity afterPurchase(String token) {
        // The two extras carry what the activity needs in order to link: the subscription id (here
        // the monthly plan) and the purchase token.
        Intent intent = new Intent(app(), HandleAfterPurchaseActivity.class)
                .putExtra("KEY_SUBSCRIPTION_ID", MONTH).putExtra("KEY_PURCHASE_TOKEN", token);
        return Robolectric.buildActivity(HandleAfterPurchaseActivity.class, intent).setup().get();
    }

    @Test
    public void signedInPurchaseIsLinkedAndTheSessionBecomesPremium() throws Exception {
        connectWithPlans();
        // The store is told to complete the next purchase, so the purchase screen built below
        // reports a paid subscription.
        BillingClientImpl.payNext = true;
        PdvAcademyActivity.launch(host(), 6);
        PdvAcademyActivity academy = next(PdvAcademyActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        academy.monthButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started activities without running them, so the purchase screen the
        // click started is built from its intent by hand; create alone is enough for it to answer.
        Robolectric.buildActivity(ProxyBillingActivity.class, shadowOf(app()).getNextStartedActivity()).create();
        shadowOf(Looper.getMainLooper()).idle();

        // The last analytics event must be the purchase, tagged with the source the academy was
        // launched from and the monthly item.
        Pair<String, Bundle> event = FirebaseAnalytics.events.get(FirebaseAnalytics.events.size() - 1);
        assertEquals("purchase", event.first);
        assertEquals("FROM_CARD_MON_COMTPE", event.second.getString("from_button"));
        assertEquals(MONTH, event.second.getString("item_id"));

        HandleAfterPurchaseActivity after = next(HandleAfterPurchaseActivity.class);
        // isFinishing turns true once linking has ended and the activity closes itself.
        waitWithClockStill("the linking", after::isFinishing);
        assertEquals("Vous êtes Premium !", ShadowToast.getTextOfLatestToast());
        assertTrue(server.isPremium(EMAIL));
        // Once the linked account is premium, UserSession must report account type 3.
        assertEquals(3, UserSession.getAccountType());
    }

    @Test
    public void purchaseLinkedToAnotherAccountGivesTheServerErrorRetryDialog() throws Exception {
        // A second account links token-shared first, as another client would, so the signed-in
        // user's attempt with the same token is refused.
        server.createActivatedAccount("autre@example.org", "Secret1!x", "Autre", "Compte");
        // Its JWT lasts an hour: the expiry is now in seconds plus 3600.
        String otherJwt = server.issueJwt("autre@example.org", System.currentTimeMillis() / 1000 + 3600);
        post(server, "new_academy_subscription", otherJwt, "subscriptionId", MONTH, "purchaseToken", "token-shared");

        HandleAfterPurchaseActivity after = afterPurchase("token-shared");
        waitWithClockStill("the error dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = dialog();
        assertEquals("Une erreur est survenue", title(dialog));
        // The message must contain the refusal's HTTP status 409, and the positive button must
        // offer a retry.
        assertTrue(message(dialog).contains("409"));
        assertEquals(app().getString(R.string.reessayer), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The activity stays open behind the dialog, and the signed-in user gets no premium flag.
        assertFalse(after.isFinishing());
        assertFalse(server.isPremium(EMAIL));
    }

    @Test
    public void networkErrorGivesTheConnectionRetryDialogAndRetrySendsAgain() throws Exception {
        // The backend's port now drops every connection (and stays taken while the test needs it).
        int port = java.net.URI.create(server.baseUrl()).getPort();
        server.stop();
        AlertDialog dialog;
        // Bound on the loopback address with a backlog of 50, on the very port the server used.
        try (ServerSocket dropping = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            Thread closer = new Thread(() -> {
                while (true) {
                    try {
                        dropping.accept().close();
                    } catch (IOException closed) {
                        return;
                    }
                }
            });
            // As a daemon it cannot keep the JVM alive; it returns as soon as closing the socket
            // makes accept throw.
            closer.setDaemon(true);
            closer.start();
            afterPurchase("token-1");
            waitWithClockStill("the error dialog", () -> ShadowDialog.getLatestDialog() != null);
            // The dialog is taken before the socket closes, so the port is free again by the time
            // retry is clicked.
            dialog = dialog();
        }
        assertEquals(app().getString(R.string.erreur_survenue), title(dialog));
        assertEquals(app().getString(R.string.verifiez_connexion_internet), message(dialog));

        // The retried request is looked for in the request log of the server
        // BackendServer.shared() returns after the port was given back.
        BackendServer restarted = BackendServer.shared();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Retry must send the linking POST again; the wait ends when that request appears in the
        // server's log.
        waitWithClockStill("the retried request", () -> restarted.requests().contains("POST /api/new_academy_subscription"));
    }
}
