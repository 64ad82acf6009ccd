/*
 * Each click delivered to this listener flips the checked state of the row's switch to its
 * opposite.
 */
package settings.ui;

import android.view.View;

import com.ixtedor.settings.rows.SettingsRowSwitchView;

public class SwitchClickListener implements View.OnClickListener {
    public final SettingsRowSwitchView row;

    public SwitchClickListener(final SettingsRowSwitchView inRow) {
        row = inRow;
    }

    @Override
    public void onClick(final View v) {
        row.switchView.setChecked(! row.switchView.isChecked());
    }
}
