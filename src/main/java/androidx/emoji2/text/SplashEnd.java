/*
 * Runnable that marks its MainActivity target as ready for kind 1 only; for any other kind run()
 * does nothing, and the target is cast only inside that branch.
 */
package androidx.emoji2.text;

import com.ixtedor.MainActivity;

/**
 * A delayed step posted by MainActivity; kind 1 ends the splash while the session refresh runs.
 */
public final class SplashEnd implements Runnable {
    public final Object target;
    public final int kind;

    public SplashEnd(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            ((MainActivity) target).ready = true;
        }
    }
}
