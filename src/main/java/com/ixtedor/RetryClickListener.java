/*
 * Forwards a retry click to the listener field of its ConnectionErrorView, reading it at click
 * time; if none is set, the click is ignored.
 */
package com.ixtedor;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {
    public final ConnectionErrorView view;

    public RetryClickListener(ConnectionErrorView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        if (this.view.listener != null) {
            this.view.listener.onRetry();
        }
    }
}
