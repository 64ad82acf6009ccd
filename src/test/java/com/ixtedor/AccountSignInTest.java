/*
 * Tests the sign-in and forgotten-password screens of LoginActivity against a local BackendServer
 * with one activated account. Each test opens the sign-in screen and fills it through signIn.
 * Results are read from field errors, the inline error text, dialogs, toasts, the server's request
 * log and the link the server records for each email. AccountServerSettings changes server rules
 * mid-test, for example setting emailIntervalSeconds to 0 so a resend is not refused for coming
 * too soon.
 */
package com.ixtedor;

import static com.ixtedor.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.MainLooper.waitWithClockStill;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ixtedor.compte.login.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.account.UserSession;
import app.account2.ForgotPasswordFragment;
import app.account2.SignInFragment;
import app.account2.WaitingEmailFragment;
import backend.AccountServerSettings;
import backend.BackendServer;

/** Sign-in errors and forgotten password, on the sign-in screen AuthActivity.showSignIn opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {
    private BackendServer server;
    private LoginActivity activity;

    @Before
    public void setUp() {
        server = server();
        server.createActivatedAccount(EMAIL, PASSWORD, "Dupont", "Jean");
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tests start on the sign-in screen, not on the sign-up form that LoginActivity shows
        // first.
        activity.showSignIn();
    }

    /**
     * Types into whichever fragment is on top of the login container and returns it without
     * submitting, so a test can type again into the same fragment.
     */
    private SignInFragment signIn(String email, String password) {
        SignInFragment f = top(activity, R.id.activity_login_container);
        type(f, R.id.fragment_sign_in_email, email);
        type(f, R.id.fragment_sign_in_password, password);
        return f;
    }

    @Test
    public void emptyOrInvalidFieldsAreRefusedBeforeAnyRequest() {
        SignInFragment f = signIn("", "");
        click(f, R.id.fragment_sign_in_connecter_button);
        assertEquals("Saisissez votre email", f.emailField.getError().toString());
        assertEquals("Saisissez votre mot de passe", f.passwordField.getError().toString());

        // An email without @ fails local checks; no visible progress and no POST /api/signin show
        // the check happened before any request.
        signIn("jean.dupont", PASSWORD);
        click(f, R.id.fragment_sign_in_connecter_button);
        assertEquals("Saisissez une adresse email valide", f.emailField.getError().toString());
        assertEquals(View.GONE, f.progressView.getVisibility());
        assertFalse(server.requests().contains("POST /api/signin"));
    }

    @Test
    public void wrongPasswordShowsInlineErrorThenTooManyAttempts() throws Exception {
        SignInFragment f = signIn(EMAIL, "Mauvais1!");
        click(f, R.id.fragment_sign_in_connecter_button);
        // A wrong password gives an inline error, not a dialog, and leaves nobody signed in.
        waitWithClockStill("inline error", () -> f.errorMessage.getVisibility() == View.VISIBLE);
        assertEquals("Email ou mot de passe incorrect", f.errorMessage.getText().toString());
        assertEquals(View.GONE, f.progressView.getVisibility());
        assertNull(UserSession.current);

        // Four direct failed posts join the one from the button, so five failures are recorded
        // before this click, which is refused as too many attempts; the earlier inline error is
        // hidden.
        for (int i = 0; i < 4; i++) post(server, "api/signin", null, "email", EMAIL, "password", "x");
        AlertDialog d = dialogAfter(() -> click(f, R.id.fragment_sign_in_connecter_button));
        assertEquals("Trop de tentatives", title(d));
        assertEquals(View.GONE, f.errorMessage.getVisibility());
    }

    @Test
    public void notActivatedAccountOffersToResendTheEmailOnce() throws Exception {
        String email = "marie.martin@example.org";
        // An interval of 0 lets the resend go out at once instead of being refused as too soon
        // after the sign-up email.
        AccountServerSettings.set(server, "emailIntervalSeconds", "0");
        signUpWithoutActivation(server, email);
        String firstLink = server.lastLink(email);
        SignInFragment f = signIn(email, PASSWORD);

        AlertDialog d = dialogAfter(() -> click(f, R.id.fragment_sign_in_connecter_button));
        assertEquals("Compte non activé", title(d));
        assertEquals("Renvoyer l'email", button(d, DialogInterface.BUTTON_POSITIVE));
        press(d, DialogInterface.BUTTON_POSITIVE);
        waitToast("Email envoyé");
        assertTrue(server.lastLink(email).contains("/verify/"));
        // A link different from the sign-up one proves a new email was sent.
        assertNotEquals(firstLink, server.lastLink(email));
        assertEquals(View.GONE, f.progressView.getVisibility());

        // A second attempt still reports the account as not activated but no longer offers the
        // resend, only J'ai compris.
        d = dialogAfter(() -> click(f, R.id.fragment_sign_in_connecter_button));
        assertNull(button(d, DialogInterface.BUTTON_POSITIVE));
        assertEquals("J'ai compris", button(d, DialogInterface.BUTTON_NEGATIVE));
    }

    @Test
    public void unreadableSignInReplySignsNobodyIn() throws Exception {
        SignInFragment f = signIn(EMAIL, PASSWORD);
        // Every request now gets a non-JSON body, which the app must report as a connection
        // problem; the server is stopped in finally whatever the outcome.
        HttpServer broken = answerEvery(server, "pas du json");
        try {
            click(f, R.id.fragment_sign_in_connecter_button);
            waitToast("Vérifiez votre connexion internet");
            assertNull(UserSession.current);
            assertEquals(View.GONE, f.progressView.getVisibility());
        } finally {
            broken.stop(0);
        }
    }

    @Test
    public void resendReplyAfterLeavingTheScreenIsDropped() throws Exception {
        String email = "marie.martin@example.org";
        AccountServerSettings.set(server, "emailIntervalSeconds", "0");
        signUpWithoutActivation(server, email);
        String firstLink = server.lastLink(email);
        SignInFragment f = signIn(email, PASSWORD);
        AlertDialog d = dialogAfter(() -> click(f, R.id.fragment_sign_in_connecter_button));
        // The resend is pressed through leaveBeforeReply; the server still records a new link, and
        // the final toast check shows the late reply displayed nothing.
        leaveBeforeReply(activity, () -> press(d, DialogInterface.BUTTON_POSITIVE));
        assertNotEquals(firstLink, server.lastLink(email));

        // the same from the waiting screen's resend button
        WaitingEmailFragment w = new WaitingEmailFragment();
        // The waiting screen gets the account's email and password under these keys, as it would
        // after sign-up.
        Bundle args = new Bundle();
        args.putString("KEY_EMAIL", email);
        args.putString("KEY_PASSWORD", PASSWORD);
        w.setArguments(args);
        activity.navigateTo(w);
        // Two minutes of looper time make its resend button visible, the delay the sign-up test
        // checks to the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        leaveBeforeReply(activity, () -> click(w, R.id.fragment_sign_up_waiting_email_resend_button));
        // Neither late reply produced a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordCarriesTheTypedEmailAndSendsTheLink() {
        // The email typed on sign-in, with an empty password, is carried over to the
        // forgotten-password screen.
        SignInFragment f = signIn(EMAIL, "");
        click(f, R.id.fragment_sign_in_forgot_password);
        ForgotPasswordFragment fp = top(activity, R.id.activity_login_container);
        assertEquals(EMAIL, fp.emailField.getText().toString());

        // The success dialog names the address, the server records a reset link, and the button is
        // enabled again.
        AlertDialog sent = dialogAfter(() -> click(fp, R.id.fragment_forgot_password_connecter_button));
        assertEquals("Envoyé", title(sent));
        assertTrue(message(sent).contains(EMAIL));
        assertTrue(server.lastLink(EMAIL).contains("/reset/"));
        assertTrue(fp.submitButton.isEnabled());

        // a second request within the stand-in's interval is refused with 429
        AlertDialog d = dialogAfter(() -> click(fp, R.id.fragment_forgot_password_connecter_button));
        assertEquals("Trop de tentatives", title(d));
        assertEquals(View.GONE, fp.progressBar.getVisibility());
        // Dismisses the error dialog; the success dialog's positive button then returns to the
        // sign-in screen.
        press(d, DialogInterface.BUTTON_NEGATIVE);

        press(sent, DialogInterface.BUTTON_POSITIVE);
        assertTrue(top(activity, R.id.activity_login_container) instanceof SignInFragment);
    }

    @Test
    public void forgottenPasswordErrors() throws Exception {
        // An account that exists but is not activated, used for the second case below.
        signUpWithoutActivation(server, "marie.martin@example.org");
        SignInFragment f = signIn("inconnu@example.org", "");
        click(f, R.id.fragment_sign_in_forgot_password);
        ForgotPasswordFragment fp = top(activity, R.id.activity_login_container);

        // An unknown address gets the generic reset-failure message.
        AlertDialog d = dialogAfter(() -> click(fp, R.id.fragment_forgot_password_connecter_button));
        assertEquals("Réinitialisation impossible, vérifiez l'adresse email saisie.", message(d));

        type(fp, R.id.fragment_forgot_password_email, "marie.martin@example.org");
        d = dialogAfter(() -> click(fp, R.id.fragment_forgot_password_connecter_button));
        assertEquals("Compte non activé", title(d));

        // A malformed address is caught locally, with no progress shown.
        type(fp, R.id.fragment_forgot_password_email, "marie.martin@");
        click(fp, R.id.fragment_forgot_password_connecter_button);
        assertEquals("Saisissez une adresse email valide", fp.emailField.getError().toString());
        assertEquals(View.GONE, fp.progressBar.getVisibility());
    }
}
