/*
 * Opens a 24-hour time picker seeded with the row's hour and minute, and stores a default time in
 * the row first when either value is missing.
 */
package settings.ui;

import android.app.TimePickerDialog;
import android.view.View;

import com.ixtedor.settings.rows.SettingsRowTimePickerView;
import com.ixtedor.settings.rows.TimePickerListener;

import java.util.Calendar;

public class TimePickerClickListener implements View.OnClickListener {
    public final SettingsRowTimePickerView row;

    public TimePickerClickListener(final SettingsRowTimePickerView inRow) {
        row = inRow;
    }

    @Override
    public void onClick(final View v) {
        final Calendar now = Calendar.getInstance();
        /* Without a stored time, start from now, rounded down to a quarter hour. */
        if (row.hour == null || row.minute == null) {
            row.hour = now.get(Calendar.HOUR_OF_DAY);
            final int minute = now.get(Calendar.MINUTE);
            // At 10:37, 37 % 15 is 7, so the minute becomes 30. The default stays in the row even
            // if the dialog is cancelled.
            row.minute = minute - minute % 15;
        }
        new TimePickerDialog(row.getContext(), new TimePickerListener(row), row.hour.intValue(),
                row.minute.intValue(), true).show();
    }
}
