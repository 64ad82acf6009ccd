/*
 * Tests the account tab of MainBottomNavActivity against a local BackendServer with one activated
 * account. openTab builds the activity and selects the compte item, and tests then read the
 * fragment on top of the bottom-nav container. One test signs in from the tab and checks the
 * stored session and the two-way sync of series results between PreferenceStore and the server.
 * The other checks the premium card's sales intent and that a premium session gets
 * PremiumAccountFragment.
 */
package com.ixtedor;

import static com.ixtedor.AccountTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.MainLooper.waitWithClockStill;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixtedor.pdv_produits.PdvAcademyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.NotPremiumAccountFragment;
import app.account.PremiumAccountFragment;
import app.account.UserSession;
import app.account2.SignInFragment;
import app.support.PreferenceStore;
import backend.BackendServer;
import prefs.AppPrefs;

/** The compte tab of the main screen: sign in from it, greeting, premium card. */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {
    private static final int CONTAINER = R.id.main_activity_bottom_nav_container;
    private BackendServer server;
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = server();
        server.createActivatedAccount(EMAIL, PASSWORD, "Dupont", "Jean");
        context = RuntimeEnvironment.getApplication();
        prefs = AppPrefs.get(context);
    }

    /**
     * Selecting menu_compte puts the account fragment for the current session on top of CONTAINER.
     */
    private MainBottomNavActivity openTab() {
        MainBottomNavActivity a = Robolectric.buildActivity(MainBottomNavActivity.class).setup().get();
        ((BottomNavigationView) a.findViewById(R.id.main_activity_bottom_navigation)).setSelectedItemId(R.id.menu_compte);
        return a;
    }

    @Test
    public void signInFromTheAccountTabStoresTheSessionAndSyncsResults() throws Exception {
        // A local-only result for series 5: 2 failures, 90 percent.
        PreferenceStore.saveStats(context, 5, 2, 90);
        String jwt = server.issueJwt(EMAIL, System.currentTimeMillis() / 1000 + 3600);
        // A server-only result for series 1, 3 faults and 85 percent, posted directly with a valid
        // JWT before the app signs in.
        post(server, "api/save_series_result", jwt, "userId", "1", "series_fk", "1", "nb_fautes", "3", "percent", "85");

        MainBottomNavActivity a = openTab();
        NotPremiumAccountFragment tab = top(a, CONTAINER);
        // Signed out, the greeting carries no name.
        assertEquals("Bonjour", tab.greetingText.getText().toString());
        tab.loginButton.performClick();
        SignInFragment f = top(a, CONTAINER);
        type(f, R.id.fragment_sign_in_email, EMAIL);
        type(f, R.id.fragment_sign_in_password, PASSWORD);
        click(f, R.id.fragment_sign_in_connecter_button);
        waitToast("Vous êtes connecté");

        tab = top(a, CONTAINER);
        // After sign-in the greeting uses the profile's first name, the login button hides, and
        // the session is stored as not subscribed.
        assertEquals("Bonjour Jean", tab.greetingText.getText().toString());
        assertEquals(View.GONE, tab.loginButton.getVisibility());
        assertEquals(UserSession.getCurrent().jwt, prefs.getString("KEY_JWT", null));
        assertTrue(prefs.contains("KEY_REFRESH_TOKEN"));
        assertFalse(prefs.getBoolean("KEY_IS_USER_SUBSCRIBED", true));
        // series results: the server's are saved here, the local-only ones are uploaded
        assertEquals(3, PreferenceStore.getStats(context, 1).failures);
        assertEquals(85, PreferenceStore.getStats(context, 1).successRate);
        // Series 1 came down from the server; series 5 goes up asynchronously, and the server
        // keeps it as failures then success rate.
        waitWithClockStill("upload of series 5", () -> server.seriesResults(EMAIL).containsKey(5));
        assertArrayEquals(new int[]{2, 90}, server.seriesResults(EMAIL).get(5));
    }

    @Test
    public void premiumCardOpensTheSalesScreenAndPremiumSessionsGetTheirTab() throws Exception {
        MainBottomNavActivity a = openTab();
        NotPremiumAccountFragment tab = top(a, CONTAINER);
        tab.requireView().findViewById(R.id.fragment_compte_not_premium_v2_devenir_premium_card_view).performClick();
        Intent sales = shadowOf(a).getNextStartedActivity();
        assertEquals(PdvAcademyActivity.class.getName(), sales.getComponent().getClassName());
        // The sales intent carries 5 under KEY_FROM_BUTTON; -1 is only the default read when the
        // extra is missing.
        assertEquals(5, sales.getIntExtra("KEY_FROM_BUTTON", -1));

        // Because the account is premium before login, login stores the subscribed flag as true,
        // and a newly opened tab shows the premium fragment with the greeting.
        server.setPremium(EMAIL, true);
        UserSession.login(context, refreshToken(server),
                server.issueJwt(EMAIL, System.currentTimeMillis() / 1000 + 3600));
        assertTrue(prefs.getBoolean("KEY_IS_USER_SUBSCRIBED", false));
        PremiumAccountFragment premium = top(openTab(), CONTAINER);
        assertEquals("Bonjour Jean", premium.greetingText.getText().toString());
        assertEquals(View.GONE, premium.loginButton.getVisibility());
    }
}
