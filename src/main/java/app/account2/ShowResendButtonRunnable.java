/*
 * Posted with a delay by WaitingEmailFragment to reveal its resend button, which starts hidden.
 */
package app.account2;

import android.view.View;

public class ShowResendButtonRunnable implements Runnable {
    public final WaitingEmailFragment fragment;

    public ShowResendButtonRunnable(WaitingEmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.resendButton.setVisibility(View.VISIBLE);
    }
}
