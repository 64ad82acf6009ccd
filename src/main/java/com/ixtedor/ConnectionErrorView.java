/*
 * Custom ConstraintLayout that inflates the connection-error layout into itself and gives its
 * retry button a RetryClickListener, which forwards each click to the RetryListener stored in the
 * listener field here.
 */
package com.ixtedor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConnectionErrorView extends ConstraintLayout {
    public RetryListener listener;

    public ConnectionErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.view_error_connection, this);

        View button = findViewById(R.id.view_error_connection_button_retry);
        // The click listener holds this view rather than the current listener, so a listener set
        // after construction still receives clicks.
        button.setOnClickListener(new RetryClickListener(this));
    }

    public void setListener(RetryListener listener) {
        this.listener = listener;
    }

    public interface RetryListener {
        void onRetry();
    }
}
