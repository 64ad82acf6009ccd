/*
 * Carries a response and a listener to the main thread. run forwards the response, which may be
 * null, only when kind is 1, and does nothing for any other kind.
 */
package callbacks;

import auth.AuthCallback;

import okhttp3.Response;

/**
 * Posted to the main looper by MainThreadCallback; kind 1 hands the reply to the listener.
 */
public final class CallbackRunnable implements Runnable {
    public final Response response;
    public final AuthCallback listener;
    public final int kind;

    public CallbackRunnable(Response response, AuthCallback listener, int kind) {
        this.response = response;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            listener.onResponse(response);
        }
    }
}
