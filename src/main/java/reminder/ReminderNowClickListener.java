/*
 * Click handler that closes the dialog, schedules the daily reminder for the hour and minute given
 * at construction, and shows a long French confirmation toast.
 */
package reminder;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.support.AppUtils;

public class ReminderNowClickListener implements View.OnClickListener {

  public final Dialog dialog;
  public final Context context;
  public final int hour;
  public final int minute;

  public ReminderNowClickListener(Dialog dialog, Context context, int hour, int minute) {
    this.dialog = dialog;
    this.context = context;
    this.hour = hour;
    this.minute = minute;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();

    // Saves the time and sets the repeating alarm, replacing any earlier one.
    ReminderScheduler.scheduleReminder(context, hour, minute);

    AppUtils.showToast(context, "Rappel activ\u00e9", Toast.LENGTH_LONG);
  }
}
