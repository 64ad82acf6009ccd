/*
 * Shows a dialog asking for analytics consent and stores the answer through PreferenceStore; the
 * caller's dismiss listener runs after either button closes it.
 */
package analytics;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ixtedor.R;

import app.support.PreferenceStore;

/**
 * Asks for consent to analytics; the answer is stored, so the question is asked once.
 */
public final class DurationReporter {

    public static void report(Context context, DialogInterface.OnDismissListener onDismiss) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.consent_analytics_content);
        // With cancel disabled, back and outside taps don't close the dialog, so it only closes
        // through a button, and both buttons store an answer.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.accepter, (dialog, which) -> PreferenceStore.setAnalyticsConsent(context, true));
        builder.setNegativeButton(R.string.refuser, (dialog, which) -> PreferenceStore.setAnalyticsConsent(context, false));
        builder.setOnDismissListener(onDismiss);
        builder.show();
    }
}
