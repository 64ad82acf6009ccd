/*
 * Tests the academy sales screen, the premium benefits pager, and the older product and premium
 * sales pages. Screens are started from a plain host activity and then built from the intent the
 * launch recorded, because Robolectric does not run started activities. purchaseScreen does the
 * same for the store's purchase screen, so that a purchase gets its answer. The store is either
 * left unconnected or given both academy plans by connectWithPlans, and BillingClientImpl.payNext
 * decides whether the next purchase is paid.
 */
package app.billing;

import static app.billing.BillingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProxyBillingActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixtedor.R;
import com.ixtedor.intersitial.PremiumBenefitsActivity;
import com.ixtedor.pdv_produits.PDVProduitsActivity;
import com.ixtedor.pdv_produits.PdvAcademyActivity;
import com.ixtedor.premium.HelpPlayServicesErrorActivity;
import com.ixtedor.premium.PageDeVentePremiumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account2.SignUpFragment;
import app.support.AppUtils;
import premium.PremiumPage;
import premium.PremiumPagerAdapter;

/** Jobs 2, 4 and 5: the academy sales screen, the benefits interstitial, the old sales pages. */
@RunWith(RobolectricTestRunner.class)
public class BillingSalesTest {

    @Before
    public void setUp() {
        reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The stand-in Play Store's purchase screen, opened by the purchase flow, answers at once. */
    private static void purchaseScreen() {
        // Also checks that the flow started the purchase screen and not some other activity.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(ProxyBillingActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(ProxyBillingActivity.class, intent).create();
        idle();
    }

    @Test
    public void academyWithoutPlayStoreShowsDashesAndExplainsThePlayStoreIsNeeded() {
        PdvAcademyActivity.launch(host(), 5);
        PdvAcademyActivity academy = next(PdvAcademyActivity.class);
        // Without a connected store, prices stay as dashes and a toast asks the user to check the
        // connection.
        assertEquals("-", academy.monthButton.priceView.getText().toString());
        assertEquals("-", academy.yearButton.advantageView.getText().toString());
        assertEquals(app().getString(R.string.verifiez_connexion_internet), ShadowToast.getTextOfLatestToast());

        academy.monthButton.performClick();
        idle();
        AlertDialog dialog = dialog();
        assertEquals("Impossible de se connecter à Google Play", title(dialog));
        // After the click, the progress view is hidden again behind the Google Play error dialog,
        // whose positive button leads to HelpPlayServicesErrorActivity.
        assertEquals(View.GONE, academy.monthButton.progressView.getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        next(HelpPlayServicesErrorActivity.class);
    }

    @Test
    public void academyWithPlayStoreSellsThroughThePurchaseScreenAndClosesOncePaid() throws Exception {
        connectWithPlans();
        PdvAcademyActivity.launch(host(), 5);
        // Built through a controller rather than next, so the test can pause and resume the screen
        // after each purchase.
        ActivityController<PdvAcademyActivity> controller =
                Robolectric.buildActivity(PdvAcademyActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        PdvAcademyActivity academy = controller.get();
        idle();
        assertEquals("9,99 € / mois", academy.monthButton.priceView.getText().toString());
        assertEquals("29,99 € / an", academy.yearButton.priceView.getText().toString());
        // Twelve months cost 12 × 9.99 = 119.88 against 29.99 for the year, a saving of about
        // 74.98%, and the label must read 74%.
        assertEquals("Économisez 74%", academy.yearButton.advantageView.getText().toString());

        academy.yearButton.performClick();
        idle();
        purchaseScreen();
        // The pause and resume let the screen react to the purchase result. Without payNext
        // nothing was paid, so access stays off and the screen stays open.
        controller.pause().resume();
        assertFalse(AppUtils.hasAccess(app()));
        assertFalse(academy.isFinishing());

        // This time the purchase is paid, so after the resume access is granted and the screen
        // finishes.
        BillingClientImpl.payNext = true;
        academy.yearButton.performClick();
        idle();
        purchaseScreen();
        controller.pause().resume();
        assertTrue(AppUtils.hasAccess(app()));
        assertTrue(academy.isFinishing());
    }

    @Test
    public void academyPlanMissingFromTheStoreStopsTheButtonWithAToast() throws Exception {
        connectWithPlans();
        PdvAcademyActivity.launch(host(), 5);
        PdvAcademyActivity academy = next(PdvAcademyActivity.class);
        idle();
        // The plans are removed after the screen has shown its prices, so the click finds no
        // matching product. It must give a toast, hide the progress view and start no purchase
        // screen.
        BillingClientImpl.products.clear();
        academy.monthButton.performClick();
        idle();
        assertEquals(app().getString(R.string.verifiez_connexion_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, academy.monthButton.progressView.getVisibility());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void benefitsShowTheAskedPageFirstAndLeadToTheAcademy() {
        // Each PremiumPage is launched in turn, and next consumes that launch's intent so the
        // following launch is read correctly.
        for (PremiumPage page : PremiumPage.values()) {
            PremiumBenefitsActivity.launch(host(), page);
            PremiumBenefitsActivity benefits = next(PremiumBenefitsActivity.class);
            PremiumPagerAdapter adapter = (PremiumPagerAdapter) benefits.viewPager.getAdapter();
            // Three pages, with the asked page first and its title shown in the first child.
            assertEquals(3, adapter.getCount());
            assertEquals(page, adapter.pages.get(0));
            assertEquals(app().getString(page.titleRes), text(benefits.viewPager.getChildAt(0), R.id.page_premium_benefits_title));
            // For the QCM page only, the close button is also checked to finish the activity.
            if (page == PremiumPage.QCM) {
                benefits.findViewById(R.id.activity_premium_benefits_close).performClick();
                assertTrue(benefits.isFinishing());
            }
        }
        // Built without extras; subscribe must then open the academy with source 8 and finish the
        // pager.
        PremiumBenefitsActivity benefits = Robolectric.buildActivity(PremiumBenefitsActivity.class).setup().get();
        benefits.findViewById(R.id.activity_premium_benefits_subscribe_button).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(PdvAcademyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(8, intent.getIntExtra("KEY_FROM_BUTTON", -1));
        assertTrue(benefits.isFinishing());
    }

    @Test
    public void oldProductsPagerAsksAnAnonymousUserToCreateAnAccount() {
        // Opens at position 1 with source 1; the select_content event logged must name
        // FROM_BANNER.
        Intent intent = new Intent(app(), PDVProduitsActivity.class).putExtra("KEY_POSITION", 1).putExtra("KEY_FROM_BUTTON", 1);
        PDVProduitsActivity products = Robolectric.buildActivity(PDVProduitsActivity.class, intent).setup().get();
        idle();
        ViewPager pager = products.findViewById(R.id.activity_pdv_produits_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        Pair<String, Bundle> event = FirebaseAnalytics.events.get(FirebaseAnalytics.events.size() - 1);
        assertEquals("select_content", event.first);
        assertEquals("FROM_BANNER", event.second.getString("item_id"));

        // No session is open after reset, so the buy button asks the user to create an account
        // instead of selling.
        products.findViewById(R.id.activity_pdv_produits_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Créez-vous un compte gratuitement pour pouvoir devenir Premium",
                text(dialog.getWindow().getDecorView(), R.id.cep_alert_dialog_image_2_choices_text));
        // The second choice closes the dialog and shows SignUpFragment in the screen's container.
        dialog.findViewById(R.id.cep_alert_dialog_image_2_choices_text_choice2).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(products.getSupportFragmentManager().findFragmentById(R.id.activity_pdv_produits_container) instanceof SignUpFragment);
    }

    @Test
    public void premiumSalesPageShowsTheSeriesCounts() {
        PageDeVentePremiumActivity page = Robolectric.buildActivity(PageDeVentePremiumActivity.class).setup().get();
        // Checked straight after setup, with no store or session prepared.
        assertEquals("Premium vous donne accès à 20 codes blancs, 2 séries panneaux et 1 série infractions.",
                text(page.getWindow().getDecorView(), R.id.activity_page_de_vente_premium_precision_contenu));
    }
}
