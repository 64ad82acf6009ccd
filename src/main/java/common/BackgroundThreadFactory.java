/*
 * Enum singleton whose threads each run the given task and are all named "background".
 */
package common;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the background threads of SvgComponents' executors (library copy support, called members
 * only).
 */
public enum BackgroundThreadFactory implements ThreadFactory {
    INSTANCE;

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "background");
    }
}
