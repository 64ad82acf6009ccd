/*
 * Single-method listener for an OkHttp Response, invoked by CallbackRunnable.
 */
package auth;

import okhttp3.Response;

/**
 * Receives, on the main thread, the reply that MainThreadCallback passes on; null after a network
 * failure.
 */
public interface AuthCallback {
    void onResponse(Response response);
}
