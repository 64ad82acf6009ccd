/*
 * Retry button of ConnectionErrorHandler dialogs: starts a new RefreshJwtTask on the same activity
 * and token with a fresh ConnectionErrorHandler, so a failing retry shows a new dialog.
 */
package app.support;

import android.content.DialogInterface;

import sync.RefreshJwtTask;

public final class RetryClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final ConnectionErrorHandler handler;
    public final String token;

    public RetryClickListener(ConnectionErrorHandler handler, String token, int action) {
        this.action = action;
        this.handler = handler;
        this.token = token; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Action 0 (HTTP error dialog) and action 1 (network error dialog) run the same refresh.
        switch (this.action) {
            case 0: {
                new RefreshJwtTask(this.handler.activity, this.token, new ConnectionErrorHandler(this.handler.activity, this.token)).execute(new Void[0]);
                return;
            }
            default: {
                new RefreshJwtTask(this.handler.activity, this.token, new ConnectionErrorHandler(this.handler.activity, this.token)).execute(new Void[0]);
                return;
            }
        }
    }
}
