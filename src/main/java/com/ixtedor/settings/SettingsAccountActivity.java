/*
 * Account settings screen. onCreate binds the form, pre-fills the name and first name from the
 * current UserSession, and closes the screen if there is no session. sendUpdate checks the current
 * password, builds a multipart form with the user id, the trimmed names, the password and an
 * optional new password, and posts it with the session's bearer token. While the request runs,
 * setProgressVisible shows the spinner and disables the button. ActivityHolderCallback then posts
 * the outcome to the main thread as a UiTask.
 */
package com.ixtedor.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.ixtedor.R;

import java.io.IOException;

import app.account.UserSession;
import app.billing.UiTask;

import base.BaseActivity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import sync.SettingsCallback;

/**
 * Changes the name, first name or password of the signed-in user; the current password is
 * required. The result is shown by UiTask kind 2.
 */
public class SettingsAccountActivity extends BaseActivity {

    public EditText nameInput;
    public EditText firstnameInput;
    public EditText newPasswordInput;
    public EditText passwordInput;
    public Button button;
    public ProgressBar progress;

    /**
     * Toggles the spinner and the button together, so the form cannot be sent twice while the
     * spinner is showing.
     */
    public static void setProgressVisible(SettingsAccountActivity activity, boolean visible) {
        activity.progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        activity.button.setEnabled(!visible);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_account);
        nameInput = findViewById(R.id.activity_settings_account_nom);
        firstnameInput = findViewById(R.id.activity_settings_account_prenom);
        newPasswordInput = findViewById(R.id.activity_settings_account_new_password);
        passwordInput = findViewById(R.id.activity_settings_account_password);
        button = findViewById(R.id.activity_settings_account_button);
        progress = findViewById(R.id.activity_settings_account_progress);

        UserSession session = UserSession.getCurrent();
        // With no signed-in user there is nothing to edit, so the activity closes before any
        // listener is set.
        if (session == null) {
            finish();
            return;
        }
        nameInput.setText(session.profile.name);
        firstnameInput.setText(session.profile.firstName);
        button.setOnClickListener(v -> sendUpdate());
    }

    public void sendUpdate() {
        String password = passwordInput.getText().toString();
        UserSession session = UserSession.getCurrent();
        // An empty current password stops the send with a field error; no request is made and the
        // spinner stays hidden.
        if (password.isEmpty()) {
            passwordInput.setError(getString(R.string.remplissez_ce_champ));
            return;
        }
        // The session is looked up again at send time, and if it is gone the screen closes without
        // sending.
        if (session == null) {
            finish();
            return;
        }
        // The names are trimmed, but both passwords are sent exactly as typed.
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userId", String.valueOf(session.profile.id))
                .addFormDataPart("name", nameInput.getText().toString().trim())
                .addFormDataPart("firstname", firstnameInput.getText().toString().trim())
                .addFormDataPart("password", password);
        String newPassword = newPasswordInput.getText().toString();
        // A blank new password field sends no new_password part at all.
        if (!newPassword.isEmpty()) {
            form.addFormDataPart("new_password", newPassword);
        }
        Request.Builder requestBuilder = androidx.activity.result.TypeHelpers.requestWithHeader("X-API-Key", "YOUR_API_KEY");
        // Authorizes the call with the session's JWT as a bearer token.
        requestBuilder.addHeader("Authorization", "Bearer " + session.jwt);
        Request request = androidx.activity.result.AppHelpers.post(requestBuilder,
                getString(R.string.end_point_base_url) + getString(R.string.end_point_update_account), form.build());

        // Disables the button before the call is queued, so repeated taps cannot start a second
        // request.
        setProgressVisible(this, true);
        // Each send uses a new OkHttpClient. enqueue runs the call off the main thread and reports
        // to ActivityHolderCallback.
        new OkHttpClient().newCall(request).enqueue(new ActivityHolderCallback(this));
    }

    /**
     * Hands the server's answer (null on a network error) to UiTask kind 2 on the main thread.
     */
    public static final class ActivityHolderCallback implements SettingsCallback, Callback {
        public final SettingsAccountActivity activity;

        public ActivityHolderCallback(SettingsAccountActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // OkHttp invokes this on a background thread, so posting to the main looper moves the
            // UiTask onto the UI thread.
            new Handler(Looper.getMainLooper()).post(new UiTask(null, this, 2));
        }

        @Override
        public void onResponse(Call call, Response response) {
            // Only the status code is read, so the body is released here
            response.close();
            // Posted to the main looper for the same reason as in onFailure.
            new Handler(Looper.getMainLooper()).post(new UiTask(response, this, 2));
        }
    }
}
