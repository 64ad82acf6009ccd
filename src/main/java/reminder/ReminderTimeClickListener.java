package reminder;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import app.support.AppUtils;

public class ReminderTimeClickListener implements View.OnClickListener {

  public final Dialog dialog;
  public final Context context;
  public final int hour;
  public final int minute;

  public ReminderTimeClickListener(Dialog dialog, Context context, int hour, int minute) {
    this.dialog = dialog;
    this.context = context;
    this.hour = hour;
    this.minute = minute;
  }

  @Override
  public void onClick(View v) {
    // The picker starts at the stored hour and minute in 24-hour format; nothing is scheduled if
    // it is cancelled, and the reminder dialog then stays open.
    new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
      @Override
      public void onTimeSet(TimePicker view, int hour, int minute) {
        ReminderScheduler.scheduleReminder(context, hour, minute);
        // Closed once the reminder is saved, so its dismiss listener hides the reminder button
        dialog.dismiss();

        AppUtils.showToast(context, "Rappel activ\u00e9", Toast.LENGTH_LONG);
      }
    }, hour, minute, true).show();
  }
}
