/*
 * Checks what the main screen shows for the service status the backend returns. setStatus fixes
 * the answer, and dialogAtLaunch launches to the main screen and returns the first dialog that is
 * new and showing. Each test then reads that dialog's views. Consent is stored in setUp so the
 * consent dialog is never the one found.
 */
package com.ixtedor;

import static com.ixtedor.LaunchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.MainLooper.waitFor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import prefs.AppPrefs;

/** The service status check when the main screen opens: status dialog, update dialog, nothing. */
@RunWith(RobolectricTestRunner.class)
public class LaunchStatusTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = server();
        AppPrefs.get(RuntimeEnvironment.getApplication()).edit().putBoolean("KEY_CONSENT_ANALYTICS_ACCEPTED", true).apply();
    }

    /**
     * The previous latest dialog is kept so a dialog left from an earlier launch in the same test
     * is not returned again.
     */
    private Dialog dialogAtLaunch() {
        Dialog before = ShadowDialog.getLatestDialog();
        launchToMain();
        waitFor("the status dialog", () -> newDialog(before) != null);
        return newDialog(before);
    }

    @Test
    public void statusMessageShowsTitleTextAndLevelIcon() {
        server.setStatus(83, null, 2, "Maintenance ce soir", "Le service sera interrompu de 22h à 23h.");
        Dialog dialog = dialogAtLaunch();
        TextView title = dialog.findViewById(R.id.dialog_simple_with_icon_title);
        assertEquals("Maintenance ce soir", title.getText().toString());
        assertEquals("Le service sera interrompu de 22h à 23h.",
                ((TextView) dialog.findViewById(R.id.dialog_simple_with_icon_content)).getText().toString());
        // Index 0 of getCompoundDrawables is the left drawable, where level 2 must have put the
        // warning icon.
        assertEquals(R.drawable.ic_status_warning, shadowOf(title.getCompoundDrawables()[0]).getCreatedFromResId());
        dialog.findViewById(R.id.dialog_simple_with_icon_button).performClick();
        waitFor("the dialog to close", () -> !dialog.isShowing());
    }

    @Test
    public void requiredVersionAboveCurrentWithLevel3AsksForUpdate() {
        server.setStatus(84, "Cette version n'est plus prise en charge.", 3, "Erreur", "Service fermé");
        AlertDialog update = (AlertDialog) dialogAtLaunch();
        assertEquals("Cette version n'est plus prise en charge.",
                ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        // The positive button starts an ACTION_VIEW to the store page; idling lets that start go
        // through before it is read.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.ixtedor", market.getDataString());
    }

    @Test
    public void updateNeedsBothConditionsAndLevel0ShowsNothing() {
        // Together with the next case, 84 without level 3 and level 3 with 83 both give the status
        // dialog, so the update dialog needs both conditions at once.
        server.setStatus(84, null, 2, "Info", "Une nouvelle version arrive");
        // An update is asked only with level 3: a lower level shows the status instead.
        assertTrue(dialogAtLaunch().findViewById(R.id.dialog_simple_with_icon_title) != null);

        server.setStatus(83, null, 3, "Panne", "Service indisponible");
        Dialog status = dialogAtLaunch();
        assertEquals("Panne", ((TextView) status.findViewById(R.id.dialog_simple_with_icon_title)).getText().toString());
        // Dismissed so that newDialog(status) below can only find a dialog opened by the next
        // launch.
        status.dismiss();

        server.setStatus(83, null, 0, null, null);
        server.reset();
        launchToMain();
        waitFor("the service status", () -> server.requests().contains("GET /status"));
        // Absence cannot be waited for, so after the request is seen the test gives the answer 500
        // ms of real time to be handled before asserting that no dialog appeared.
        long until = System.currentTimeMillis() + 500;
        waitFor("an answer", () -> System.currentTimeMillis() > until);
        assertNull(newDialog(status));
        assertFalse(status.isShowing());
    }
}
