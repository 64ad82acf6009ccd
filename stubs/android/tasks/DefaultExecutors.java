// Stand-in for Play Core's TaskExecutors (host service, not available here).
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class DefaultExecutors {
    /** Runs listeners on the main thread, after the current message. */
    public static final Executor EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };
}
