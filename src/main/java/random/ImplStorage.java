/*
 * Each thread gets its own Random, created lazily on its first get.
 */
package random;

import java.util.Random;

/** Per-thread holder of the java.util.Random that RandomImpl delegates to. */
public final class ImplStorage extends ThreadLocal<Random>
{
    @Override
    protected Random initialValue()
    {
        return new Random();
    }
}
