/*
 * Runs on the main thread after a version check and decides which notice, if any, to show. It
 * compares the server's required version with 83 and checks the service status level. An update
 * prompt goes through AppUtils.showUpdateRequired; otherwise a custom dialog shows the status
 * title, message and level icon.
 */
package sync;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixtedor.R;

import app.model.AppVersionInfo;
import app.model.ServiceStatus;
import app.support.AppUtils;
import app.support.MultiCallback;
import app.ui.DialogButtonListener;

public final class RequiredVersionDialog implements Runnable {
    public final VersionCheckHost host;
    public final AppVersionInfo versionInfo;
    public final ServiceStatus cepStatus;

    public RequiredVersionDialog(
            VersionCheckHost host,
            AppVersionInfo versionInfo,
            ServiceStatus cepStatus
    ) {
        this.host = host;
        this.versionInfo = versionInfo;
        this.cepStatus = cepStatus;
    }

    @Override
    public final void run() {
        final VersionCheckHost host = this.host;
        final AppVersionInfo versionInfo = this.versionInfo;
        final ServiceStatus status = this.cepStatus;

        // host must be a MultiCallback whose target is an Activity; any other host throws
        // ClassCastException here.
        final Activity activity = (Activity) ((MultiCallback) host).target;

        // 1. Check Version Requirements
        boolean updateRequired = false;
        if (versionInfo != null) {
            // Example: requiredVersion 84 sets updateRequired, while 83 or lower leaves it false.
            // A null versionInfo leaves it false, which also means the later versionInfo.message
            // reads only run when versionInfo is non-null.
            updateRequired = 83 < versionInfo.requiredVersion;
        }

        // 2. Check CEP Status Requirements
        if (status != null) {
            // Cases: status level 3 with updateRequired shows the update prompt. Any other
            // non-null status shows the status dialog, even when updateRequired is true. A null
            // status shows the update prompt only when updateRequired is true.
            if (updateRequired && status.level == 3) {
                // Update Required
                AppUtils.showUpdateRequired(activity, versionInfo.message);
            } else {
                // Show Standard Status Dialog
                int icon = androidx.activity.result.TypeHelpers.statusIcon(status.level);
                String title = status.title;
                String message = status.message;

                Dialog dialog = new Dialog(activity);
                // The window title is removed because the inflated layout has its own title view.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                View view = activity.getLayoutInflater().inflate(R.layout.dialog_simple_with_icon, null);

                TextView titleView = view.findViewById(R.id.dialog_simple_with_icon_title);
                TextView contentView = view.findViewById(R.id.dialog_simple_with_icon_content);
                Button okButton = view.findViewById(R.id.dialog_simple_with_icon_button);

                // The level icon is drawn to the left of the title text.
                titleView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                titleView.setText(title);
                contentView.setText(message);

                okButton.setOnClickListener(new DialogButtonListener(dialog, 1));

                dialog.setContentView(view);
                // A transparent window background leaves only the layout's own background visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        } else if (updateRequired) {
            // Fallback: CEP status was null, but version check failed
            AppUtils.showUpdateRequired(activity, versionInfo.message);
        }
    }
}
