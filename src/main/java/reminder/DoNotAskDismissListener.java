/*
 * When the dialog closes with the checkbox ticked, stores a do-not-ask-again flag in app
 * preferences, then forwards the dismissal to the wrapped listener if there is one.
 */
package reminder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import prefs.AppPrefs;

public class DoNotAskDismissListener implements DialogInterface.OnDismissListener {

  public final CheckBox checkBox;
  public final Context context;
  public final DialogInterface.OnDismissListener dismissListener;

  public DoNotAskDismissListener(
      CheckBox checkBox, Context context, DialogInterface.OnDismissListener dismissListener) {
    this.checkBox = checkBox;
    this.context = context;
    this.dismissListener = dismissListener;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    if (checkBox.isChecked()) {
      SharedPreferences prefs = AppPrefs.get(context);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean("KEY_DO_NOT_ASK_AGAIN_REMINDER", true);
      // apply saves in the background, so closing the dialog does not wait on disk writes.
      editor.apply();
    }

    if (null != dismissListener) {
      dismissListener.onDismiss(dialog);
    }
  }
}
