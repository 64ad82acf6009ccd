/*
 * Helpers the launch tests share. server() resets the shared BackendServer to a level-0 status and
 * clears static app flags. Robolectric only records started activities, so launchToMain builds
 * MainActivity from the launcher intent and then builds the main screen from the intent that
 * MainActivity started. texts walks a view tree for visible text.
 */
package com.ixtedor;

import static org.robolectric.Shadows.shadowOf;
import static support.MainLooper.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.account.UserSession;
import app.session.SessionState;
import backend.BackendServer;
import com.ixtedor.intersitial.PremiumBenefitsActivity;

/** Launch helpers: the stand-in, the launcher's start of MainActivity, waiting, visible texts. */
final class LaunchTestSupport {

    /** The backend stand-in, running and emptied, with no service status; static app state cleared. */
    static BackendServer server() {
        BackendServer s = BackendServer.shared();
        s.reset();
        // Level 0 shows no status dialog, so a launch shows one only when a test sets a status.
        s.setStatus(83, null, 0, null, null);
        UserSession.current = null;
        SessionState.loaded = false;
        PremiumBenefitsActivity.sawFirstPage = false;
        return s;
    }

    /** The intent the launcher sends: the app's MAIN/LAUNCHER activity. */
    static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ixtedor");
    }

    /** The next activity the app starts, once it has started one; null when it is of another class. */
    static Intent nextStarted(Class<? extends Activity> cls) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor("an activity start", () -> app.peekNextStartedActivity() != null);
        Intent i = app.getNextStartedActivity();
        // The started intent is consumed even when it is of another class, so a second call waits
        // for the next start.
        return cls.getName().equals(i.getComponent().getClassName()) ? i : null;
    }

    /** Launches MainActivity, lets the splash finish and starts the main screen it opens. */
    static MainBottomNavActivity launchToMain() {
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        Intent main = nextStarted(MainBottomNavActivity.class);
        // The splash must both start the main screen and finish itself; if either is missing, the
        // launch fails.
        if (main == null || !splash.get().isFinishing()) throw new AssertionError("the splash did not open the main screen");
        return Robolectric.buildActivity(MainBottomNavActivity.class, main).setup().get();
    }

    /** The latest dialog if it is showing and is not the given one. */
    static Dialog newDialog(Dialog before) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog was ever shown, when the latest is the given one, or when it is
        // hidden.
        return d != null && d != before && d.isShowing() ? d : null;
    }

    /** Texts of the shown TextViews under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A GONE or INVISIBLE view ends the walk of its whole subtree, and empty TextViews,
        // buttons included, add nothing; children are visited in index order.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private LaunchTestSupport() {
    }
}
