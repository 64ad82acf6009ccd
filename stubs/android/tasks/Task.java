// Stand-in for Play Core's Task (host service, not available here): a result or an error, handed
// to listeners through their executor once the task completes.
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class Task {
    private boolean complete;
    private Object result;
    private Exception error;
    private final List<Runnable> waiting = new ArrayList<>();

    /** Called by the stand-in that made the task. */
    public synchronized void complete(Object result, Exception error) {
        // A second call here overwrites the outcome; Play Core throws on completing a task twice.
        this.result = result;
        this.error = error;
        complete = true;
        for (Runnable r : waiting) {
            r.run();
        }
        waiting.clear();
    }

    /**
     * Returns null before completion, where Play Core throws IllegalStateException.
     */
    public synchronized Object getResult() {
        if (error != null) {
            throw new TaskExecutionException(error);
        }
        return result;
    }

    public Task addListener(final SuccessListener<?> listener) {
        return when(DefaultExecutors.EXECUTOR, new Runnable() {
            @Override
            public void run() {
                listener.onTaskComplete(Task.this);
            }
        });
    }

    public Task addSuccessListener(Executor executor, final OnSuccessListener listener) {
        return when(executor, new Runnable() {
            @Override
            public void run() {
                if (error == null) listener.onSuccess(result);
            }
        });
    }

    public Task addFailureListener(Executor executor, final OnFailureListener listener) {
        return when(executor, new Runnable() {
            @Override
            public void run() {
                if (error != null) listener.onFailure(error);
            }
        });
    }

    private synchronized Task when(final Executor executor, final Runnable action) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                executor.execute(action);
            }
        };
        if (complete) r.run(); else waiting.add(r);
        return this;
    }
}
