/*
 * Settings screen. onCreate restores the saved reminder time and switch state from AppPrefs, then
 * wires up the reminder listeners, the restore purchases row and the navigation rows. onResume
 * calls refresh every time the screen returns, which updates the premium description and the
 * visibility of the account group. signOut starts a SignOutTask when a session exists, then logs
 * out locally and closes the screen.
 */
package com.ixtedor.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.ixtedor.R;
import com.ixtedor.assets_manager.ManageAssetsActivity;
import com.ixtedor.settings.rows.SettingsRowSimpleView;
import com.ixtedor.settings.rows.SettingsRowSwitchView;
import com.ixtedor.settings.rows.SettingsRowTimePickerView;

import app.account.UserSession;
import app.billing.BillingHelper;
import app.settings.listeners.ReminderSwitchListener;
import app.settings.listeners.ReminderTimePickerListener;
import app.support.AppUtils;
import app.support.MultiCallback;

import auth.SignOutTask;

import base.BaseActivity;

import prefs.AppPrefs;

/**
 * Daily reminder, purchases restore and downloaded packs; account settings and sign out for
 * signed-in users.
 */
public class SettingsActivity extends BaseActivity {

    public static final int DEFAULT_FLAGS = 0;

    public SettingsRowSwitchView reminderSwitch;
    public SettingsRowTimePickerView reminderTime;
    public SettingsRowSimpleView restoreRow;
    public View accountGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        View settingsView = findViewById(R.id.activity_settings_root);
        reminderSwitch = findViewById(R.id.activity_settings_reminder_switch);
        reminderTime = findViewById(R.id.activity_settings_reminder_time);
        restoreRow = findViewById(R.id.activity_settings_restore_purchases);
        accountGroup = findViewById(R.id.activity_settings_account_group);

        // The stored reminder is shown before the listeners are set, so nothing is rescheduled here
        SharedPreferences prefs = AppPrefs.get(this);
        // Both keys must exist; otherwise the time row keeps its own initial hour and minute.
        if (prefs.contains("KEY_REMINDER_HOUR") && prefs.contains("KEY_REMINDER_MINUTE")) {
            reminderTime.hour = prefs.getInt("KEY_REMINDER_HOUR", 0);
            reminderTime.minute = prefs.getInt("KEY_REMINDER_MINUTE", 0);
        }
        // Called even when nothing was stored, so the row always shows some time text.
        reminderTime.updateTimeText();
        // A missing flag counts as not scheduled, which unchecks the switch and disables the time
        // row.
        boolean scheduled = prefs.getBoolean("KEY_IS_REMINDER_SCHEDULED", false);
        reminderSwitch.setChecked(scheduled);
        // The time row can only be edited while the switch is on.
        reminderTime.setEnabled(scheduled);
        reminderSwitch.setListener(new ReminderSwitchListener(reminderTime, settingsView));
        reminderTime.setListener(new ReminderTimePickerListener(reminderSwitch, settingsView));

        restoreRow.setOnClickListener(v -> {
            // An ellipsis marks the row as busy until refresh hides the value again.
            restoreRow.setValue("\u2026");
            // Completion posts PostedStep case 5, which refreshes this screen
            BillingHelper.runWithBillingReady(this, true, true, new MultiCallback(this, 1));
        });
        findViewById(R.id.activity_settings_downloads).setOnClickListener(
                v -> startActivity(new Intent(this, ManageAssetsActivity.class)));
        findViewById(R.id.activity_settings_account).setOnClickListener(
                v -> startActivity(new Intent(this, SettingsAccountActivity.class)));
        findViewById(R.id.activity_settings_sign_out).setOnClickListener(v -> signOut());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so sign-in, sign-out and purchase changes made
        // elsewhere show up here.
        refresh();
    }

    /**
     * Shows the premium state on the restore row and the account rows for signed-in users only.
     */
    public void refresh() {
        restoreRow.hideValue();
        // The description is null when there is no access.
        restoreRow.setDescription(AppUtils.hasAccess(this) ? getString(R.string.reminder_acces_premium_actif) : null);
        accountGroup.setVisibility(UserSession.getCurrent() != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Revokes the refresh token on the server, clears the session and goes back to the account tab.
     */
    public void signOut() {
        UserSession session = UserSession.getCurrent();
        if (session != null) {
            // The refresh token is read here, before logout clears the session.
            new SignOutTask(this, session.refreshToken).execute();
        }
        // Runs whether or not a session existed, so local state is always cleared before finish.
        UserSession.logout(this);
        finish();
    }
}
