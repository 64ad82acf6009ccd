/*
 * Nests the callback type for lock-held work; execute hands back its result as an untyped Object.
 */
package locking;

/** Runs actions under a lock; an action is the work done while the lock is held. */
public interface LockGuard {

    interface Action {
        Object execute();
    }
}
