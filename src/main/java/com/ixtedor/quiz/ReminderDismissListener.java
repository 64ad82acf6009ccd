package com.ixtedor.quiz;

import android.content.DialogInterface;

/**
 * Runs on every dismissal and re-reads the preferences, so the reminder button hides only once a
 * flag is saved.
 */
public class ReminderDismissListener implements DialogInterface.OnDismissListener {
    public final ReminderClickListener clickListener;

    public ReminderDismissListener(ReminderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Update FAB visibility, it should disappear only if we scheduled a reminder or asked for not re-showing it
        ReminderClickListener listener = this.clickListener;
        listener.fragment.updateReminderButton(listener.context);
    }
}
