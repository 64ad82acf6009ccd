/*
 * Scaffolding for the account tests: server() empties the shared BackendServer and clears the
 * app's static session fields. The dialog and form helpers drive views on Robolectric's main
 * looper and idle it after clicks. The HTTP helpers call the backend with OkHttp to sign up, sign
 * in and activate accounts. dropConnections and answerEvery take over the server's port, and the
 * caller must close what they return.
 */
package com.ixtedor;

import static org.robolectric.Shadows.shadowOf;
import static support.MainLooper.waitWithClockStill;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.account.UserSession;
import app.account2.SignInFragment;
import app.session.SessionState;
import backend.AccountServerSettings;
import backend.BackendServer;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Helpers of the account tests: fresh backend stand-in, waiting for async work, dialogs, forms. */
final class AccountTestSupport {
    static final String EMAIL = "jean.dupont@example.org", PASSWORD = "Secret1!x";

    /** The shared backend stand-in, emptied, with the app's static session state cleared. */
    static BackendServer server() {
        BackendServer s = BackendServer.shared();
        // Settings are written after reset so each test starts from the same values; the static
        // fields are cleared because building new activities does not touch them, so an earlier
        // test's session would leak in.
        s.reset();
        AccountServerSettings.set(s, "emailIntervalSeconds", "60");
        AccountServerSettings.set(s, "apiKey", "YOUR_API_KEY");
        UserSession.current = null;
        SessionState.loaded = false;
        SignInFragment.verificationEmailSent = false;
        return s;
    }

    static void waitToast(String text) {
        // An older toast with the same text also passes, since only the latest toast's text is
        // compared.
        waitWithClockStill("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the action and returns the new dialog it leads to. */
    static AlertDialog dialogAfter(Runnable action) {
        // The reference to the previous latest dialog lets the wait tell a newly shown dialog
        // apart from it.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        waitWithClockStill("a dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title(AlertDialog d) {
        return ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    static String button(AlertDialog d, int which) {
        View b = d.getButton(which);
        // Null for a hidden button, so a test can check which of the DialogInterface.BUTTON_
        // buttons the dialog offers.
        return b.getVisibility() == View.VISIBLE ? ((TextView) b).getText().toString() : null;
    }

    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T top(FragmentActivity a, int container) {
        // Idling first commits pending fragment transactions, so the lookup finds the fragment
        // just added; a wrong T fails only where the caller assigns the result.
        shadowOf(Looper.getMainLooper()).idle();
        return (T) a.getSupportFragmentManager().findFragmentById(container);
    }

    static EditText field(Fragment f, int id) {
        return f.requireView().findViewById(id);
    }

    static void type(Fragment f, int id, String text) {
        field(f, id).setText(text);
    }

    static void click(Fragment f, int id) {
        f.requireView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A POST to the stand-in's API, as the app sends it; returns the body. */
    static String post(BackendServer s, String path, String bearer, String... fields) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // fields holds name and value pairs in turn; an odd count throws
        // ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < fields.length; i += 2) body.addFormDataPart(fields[i], fields[i + 1]);
        Request.Builder rb = new Request.Builder().url(s.baseUrl() + path).post(body.build())
                .addHeader("X-API-Key", "YOUR_API_KEY");
        if (bearer != null) rb.addHeader("Authorization", "Bearer " + bearer);
        try (Response r = new OkHttpClient().newCall(rb.build()).execute()) {
            // The status code is not checked: error answers come back as their body text, and
            // try-with-resources closes the response either way.
            return r.body().string();
        }
    }

    /** A refresh token of the test account, as sign-in gives it. */
    static String refreshToken(BackendServer s) throws Exception {
        return new JSONObject(post(s, "api/signin", null, "email", EMAIL, "password", PASSWORD)).getString("refreshToken");
    }

    /** Creates an account that is not activated yet, as the sign-up endpoint does. */
    static void signUpWithoutActivation(BackendServer s, String email) throws IOException {
        post(s, "api/signup", null, "email", email, "password", PASSWORD, "name", "Martin",
                "firstname", "Marie", "agreement", "0");
    }

    /** Stops the stand-in and keeps its port with a socket that drops every connection. */
    static ServerSocket dropConnections(BackendServer s) throws IOException {
        // The port is read before stopping, so the replacement listens where the app already sends
        // its requests.
        int port = URI.create(s.baseUrl()).getPort();
        s.stop();
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress("127.0.0.1", port));
        // Each connection is accepted and closed at once; the loop ends only when the caller
        // closes the returned socket and accept throws.
        Thread t = new Thread(() -> {
            try {
                while (true) socket.accept().close();
            } catch (IOException closed) {
                // test over
            }
        });
        t.setDaemon(true);
        t.start();
        return socket;
    }

    /** Stops the stand-in and answers every request on its port with 200 and this body. */
    static HttpServer answerEvery(BackendServer s, String body) throws IOException {
        int port = URI.create(s.baseUrl()).getPort();
        s.stop();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Registered on the root path, the handler answers every path and method; the declared
        // length is that of the UTF-8 bytes, not of the string.
        http.createContext("/", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
        return http;
    }

    /** Holds the async tasks that the action starts, leaves the screen, then lets them reply. */
    static void leaveBeforeReply(FragmentActivity a, Runnable action) {
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTasks the app executes from here on are queued in the list instead of running, so
        // none can finish while the screen is still shown.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        action.run();
        // The fragment is removed synchronously, before the queued tasks run and the idle below
        // delivers their results.
        a.getSupportFragmentManager().popBackStackImmediate();
        for (Runnable task : tasks) task.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the verification link the stand-in logged. */
    static void activate(BackendServer s, String email) throws IOException {
        Request req = new Request.Builder().url(s.lastLink(email)).build();
        try (Response r = new OkHttpClient().newCall(req).execute()) {
            if (r.code() != 200) throw new IOException("activation failed: " + r.code());
        }
    }

    private AccountTestSupport() {
    }
}
