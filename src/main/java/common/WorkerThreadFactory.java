/*
 * Enum singleton whose threads each run the given task and are all named "worker".
 */
package common;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the worker threads of SvgComponents' executors (library copy support, called members
 * only).
 */
public enum WorkerThreadFactory implements ThreadFactory {
    INSTANCE;

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "worker");
    }
}
