/*
 * Opens the daily reminder dialog from the fragment's floating button. The proposed time is the
 * current time rounded down to the quarter hour, and that hour and minute go to both the customise
 * and accept buttons. On dismissal, DoNotAskDismissListener gets the checkbox and a
 * ReminderDismissListener that refreshes the button's visibility.
 */
package com.ixtedor.quiz;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import reminder.ReminderNowClickListener;
import reminder.DoNotAskDismissListener;
import reminder.ReminderTimeClickListener;
import app.support.AppUtils;

import com.ixtedor.R;

import java.util.Calendar;

public class ReminderClickListener implements View.OnClickListener {
    public final QuizChoiceFragment fragment;
    public final Context context;


    public ReminderClickListener(QuizChoiceFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }


    @Override
    public void onClick(View view) {
        // The context was captured at construction from getContext, which can be null.
        if (this.context == null) {
            return;
        }

        ReminderDismissListener onDismissListener = new ReminderDismissListener(this);

        Calendar calendar = Calendar.getInstance();
        // For example, at 14:37 the proposal is hour 14, minute 30; at 14:45 it stays 45.
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Round the minutes down to the quarter hour
        final int minute = calendar.get(Calendar.MINUTE) - (calendar.get(Calendar.MINUTE) % 15);
        String hourMinuteFormat = AppUtils.formatTime(hour, minute);


        final Dialog dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_schedule_reminder);
        // A transparent window background, so only the shape drawn by the layout shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView titleTextView = (TextView) dialog.findViewById(R.id.dialog_schedule_reminder_title);
        CheckBox doNotAskCheckbox = (CheckBox) dialog.findViewById(R.id.dialog_schedule_reminder_do_not_ask_again);
        Button personnaliserButton = (Button) dialog.findViewById(R.id.dialog_schedule_reminder_personnaliser_button);
        Button ouiButton = (Button) dialog.findViewById(R.id.dialog_schedule_reminder_oui_button);

        titleTextView.setText("Voulez-vous activer un rappel pour réaliser vos séries tous les jours à "+hourMinuteFormat+" ?");

        personnaliserButton.setOnClickListener(new ReminderTimeClickListener(dialog, this.context, hour, minute));
        ouiButton.setOnClickListener(new ReminderNowClickListener(dialog, this.context, hour, minute));

        dialog.setOnDismissListener(
                new DoNotAskDismissListener(doNotAskCheckbox, this.context, onDismissListener)
        );

        dialog.show();
    }
}
