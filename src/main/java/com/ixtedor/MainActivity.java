/*
 * Splash entry activity. It applies a version-specific splash theme and holds the first frame
 * until ready is true. If a refresh token is stored, it starts a JWT refresh with a
 * connection-error handler and posts a SplashEnd step after 1500 ms. If not, it posts a PostedStep
 * after 1000 ms and clears the subscribed flag. openMainBottomNav moves on to the tabbed activity
 * and closes this one.
 */
package com.ixtedor;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.PostedStep;

import base.BaseActivity;

import app.billing.BillingHelper;

import prefs.AppPrefs;

import splash.SplashScreenHelper;
import splash.SplashScreenHelper31;

import app.support.ConnectionErrorHandler;
import app.support.PreferenceStore;

import sync.RefreshJwtTask;

public class MainActivity extends BaseActivity {
    public static final int NO_FLAG = 0;

    public boolean ready = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SplashScreenHelper helper;
        // Android 12 (API 31, S) and newer get SplashScreenHelper31; older versions use the base
        // helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            helper = new SplashScreenHelper31(this);
        } else {
            helper = new SplashScreenHelper(this);
        }
        helper.applySplashTheme();

        setContentView(R.layout.activity_splash_screen);
        final View content = findViewById(android.R.id.content);

        // Returning false cancels the pending draw, so the splash stays on screen while ready is
        // false; once it is true, the listener removes itself and drawing goes on.
        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (ready) {
                    content.getViewTreeObserver().removeOnPreDrawListener(this);
                    return ready;
                }
                return false;
            }
        });

        // When launched from a notification while other activities already sit below it in the
        // task, this activity closes at once and skips the whole startup sequence.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("KEY_FROM_NOTIFICATION", false) && !isTaskRoot()) {
            finish();
            return;
        }

        BillingHelper.runWithBillingReady(this, false,false, null);

        // reconnect on app launch
        String refreshToken = AppPrefs.get(this).getString("KEY_REFRESH_TOKEN", null);

        // The JWT refresh runs only when a refresh token is stored, and its ConnectionErrorHandler
        // receives the same token.
        if (refreshToken != null) {
            RefreshJwtTask task = new RefreshJwtTask(this, refreshToken, new ConnectionErrorHandler(this, refreshToken));
            task.execute();

             new Handler().postDelayed(new androidx.emoji2.text.SplashEnd(this, 1), 1500);
        } else {
            // Without a token no refresh runs, the next step follows a shorter 1000 ms delay, and
            // the subscribed flag is stored as false.
            new Handler().postDelayed(new PostedStep(this, 2), 1000);
            PreferenceStore.setSubscribed(this, false);
        }
    }

    /**
     * finish() after the transition takes the splash off the task, so pressing back on the tabbed
     * screen does not return here.
     */
    public final void openMainBottomNav() {
        startActivity(new Intent(this, MainBottomNavActivity.class));
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        finish();
    }
}
