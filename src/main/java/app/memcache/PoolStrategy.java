/*
 * Key is a pooled key that keeps a reference to its own queue, and offer puts it back into that
 * queue so it can be reused.
 */
package app.memcache;

import java.util.Queue;

/**
 * Pool strategy of the bitmap pool; only its pooled key is used (library copy support).
 */
public interface PoolStrategy {

    class Key implements Poolable {
        public final Queue<Key> pool;

        public Key(Queue<Key> pool) {
            this.pool = pool;
        }

        @Override
        public void offer() {
            pool.offer(this);
        }
    }
}
