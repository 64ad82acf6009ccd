/*
 * Relays OkHttp's asynchronous results onto the main looper, each wrapped in a CallbackRunnable
 * for the AuthCallback listener. A failure posts null in place of the response, and the
 * IOException itself is dropped.
 */
package auth;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import callbacks.CallbackRunnable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

// Transmet le résultat de la requête sur le thread principal
public class MainThreadCallback implements Callback {

    public final AuthCallback listener;

    public MainThreadCallback(AuthCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(null, listener, 1));
    }

    @Override
    public void onResponse(Call call, Response response) {
        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(response, listener, 1));
    }
}
