/*
 * Tests the sign-up form that LoginActivity shows first and the waiting-for-email screen it leads
 * to, against a local BackendServer. Local validation is checked before any request. A valid
 * sign-up then moves to WaitingEmailFragment, whose resend button appears after two minutes of
 * looper time. Signing in from there is refused until the account is activated through the link
 * the server records. fill and error drive and read the form's fields by view id.
 */
package com.ixtedor;

import static com.ixtedor.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.MainLooper.waitWithClockStill;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixtedor.compte.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.account.UserSession;
import app.account2.SignUpFragment;
import app.account2.WaitingEmailFragment;
import backend.AccountServerSettings;
import backend.BackendServer;

/** The old sign-up screen of LoginActivity, then the waiting-for-email screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountSignUpTest {
    private BackendServer server;
    private LoginActivity activity;
    private SignUpFragment form;

    @Before
    public void setUp() {
        server = server();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The sign-up form is the first fragment in the login container after setup.
        form = top(activity, R.id.activity_login_container);
    }

    /**
     * Types all five fields; each call overwrites the earlier values, so a later fill replaces an
     * invalid set.
     */
    private void fill(String name, String firstName, String email, String password, String confirm) {
        type(form, R.id.fragment_sign_up_nom, name);
        type(form, R.id.fragment_sign_up_prenom, firstName);
        type(form, R.id.fragment_sign_up_email, email);
        type(form, R.id.fragment_sign_up_password, password);
        type(form, R.id.fragment_sign_up_confirm_password, confirm);
    }

    private String error(int id) {
        // Returns null when the field has no error, so an assertion can tell "no error" from a
        // message.
        CharSequence e = field(form, id).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void signUpWaitsForTheEmailThenSignsIn() throws Exception {
        // Submitting empty fields marks the required ones without sending anything.
        click(form, R.id.fragment_sign_up_button);
        assertEquals("Remplissez ce champ", error(R.id.fragment_sign_up_nom));
        assertEquals("Remplissez ce champ", error(R.id.fragment_sign_up_email));
        assertEquals("Remplissez ce champ", error(R.id.fragment_sign_up_password));

        // Each value fails its own check: a one-letter name, a first name with a digit, an email
        // ending in @, and a password the format rule refuses.
        fill("D", "Jean2", "jean@", "secret12", "secret12");
        click(form, R.id.fragment_sign_up_button);
        assertEquals("Format invalide", error(R.id.fragment_sign_up_nom));
        assertEquals("Format invalide", error(R.id.fragment_sign_up_prenom));
        assertEquals("Saisissez une adresse email valide", error(R.id.fragment_sign_up_email));
        assertEquals("Le mot de passe ne respecte pas le format demandé", error(R.id.fragment_sign_up_password));
        // Valid fields with a different confirmation fail only on the mismatch; no POST
        // /api/signup has gone out yet.
        fill("Dupont", "Jean", EMAIL, PASSWORD, "Autre1!x");
        click(form, R.id.fragment_sign_up_button);
        assertEquals("Les mots de passe sont différents", error(R.id.fragment_sign_up_confirm_password));
        assertFalse(server.requests().contains("POST /api/signup"));

        fill("Dupont", "Jean", EMAIL, PASSWORD, PASSWORD);
        ((Switch) form.requireView().findViewById(R.id.fragment_sign_up_marketing_agreement_switch)).setChecked(true);
        // With the marketing switch on, the valid form is sent and the waiting screen replaces it.
        click(form, R.id.fragment_sign_up_button);
        waitWithClockStill("waiting screen", () -> top(activity, R.id.activity_login_container) instanceof WaitingEmailFragment);
        WaitingEmailFragment w = top(activity, R.id.activity_login_container);
        TextView text = w.requireView().findViewById(R.id.fragment_sign_up_waiting_email_felicitations);
        assertTrue(text.getText().toString().contains(EMAIL));
        // The last analytics event recorded is sign_up.
        assertEquals("sign_up", FirebaseAnalytics.events.get(FirebaseAnalytics.events.size() - 1).first);

        // the resend button appears after two minutes
        assertEquals(View.GONE, w.resendButton.getVisibility());
        // At 119 s the button is still hidden; one more second, 120 s in total, shows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertEquals(View.GONE, w.resendButton.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, w.resendButton.getVisibility());
        // An interval of 0 lets the resend pass right after the sign-up email; the button hides
        // again once it is sent, and the recorded link changes.
        AccountServerSettings.set(server, "emailIntervalSeconds", "0");
        String firstLink = server.lastLink(EMAIL);
        click(w, R.id.fragment_sign_up_waiting_email_resend_button);
        waitToast("Email envoyé");
        assertEquals(View.GONE, w.resendButton.getVisibility());
        assertFalse(firstLink.equals(server.lastLink(EMAIL)));

        // signing in before activation is refused, then works with the link the stand-in logged
        AlertDialog d = dialogAfter(() -> click(w, R.id.fragment_sign_up_waiting_email_button));
        assertEquals("Compte non activé", title(d));
        // Closing the refusal and activating with the recorded link lets the same button sign in,
        // load the profile and finish the activity.
        press(d, DialogInterface.BUTTON_NEGATIVE);
        activate(server, EMAIL);
        click(w, R.id.fragment_sign_up_waiting_email_button);
        waitToast("Vous êtes connecté");
        assertEquals("Jean", UserSession.getCurrent().profile.firstName);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void existingEmailGivesTheDuplicateMessage() {
        // Registering the address first makes the sign-up a duplicate; the form stays on top with
        // progress hidden.
        server.createActivatedAccount(EMAIL, PASSWORD, "Dupont", "Jean");
        fill("Dupont", "Jean", EMAIL, PASSWORD, PASSWORD);
        AlertDialog d = dialogAfter(() -> click(form, R.id.fragment_sign_up_button));
        assertEquals("Impossible de créer le compte : cette adresse email est déjà utilisée.", message(d));
        assertEquals(View.GONE, form.progressView.getVisibility());
        assertTrue(top(activity, R.id.activity_login_container) instanceof SignUpFragment);
    }
}
