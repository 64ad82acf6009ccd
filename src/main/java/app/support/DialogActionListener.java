/*
 * Handles the non-retry buttons of ConnectionErrorHandler dialogs, and every action ends by
 * opening the main bottom navigation on the handler's activity.
 */
package app.support;

import android.content.DialogInterface;

import app.account.UserSession;
import app.session.SessionState;

public final class DialogActionListener implements DialogInterface.OnClickListener {

    // 0: the server refused the session; any other value keeps the stored session
    public final int action;
    public final ConnectionErrorHandler handler;

    public DialogActionListener(ConnectionErrorHandler handler, int action) {
        this.action = action;
        this.handler = handler; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Action 1 and every other value take the same path.
        switch (this.action) {
            case 0: {
                UserSession.logout(this.handler.activity);
                this.handler.activity.openMainBottomNav();
                return;
            }
            case 1: {
                UserSession.restore(this.handler.activity);
                // Setting SessionState.loaded makes AppUtils.isLoggedIn and hasAccess rely on the
                // stored refresh token and subscription flag.
                SessionState.loaded = true;
                this.handler.activity.openMainBottomNav();
                return;
            }
            default: {
                UserSession.restore(this.handler.activity);
                SessionState.loaded = true;
                this.handler.activity.openMainBottomNav();
                return;
            }
        }
    }
}
