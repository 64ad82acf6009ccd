package random;

import java.util.Random;

/**
 * Implements Random which delegates to a Java standard library Random implementation.
 */
public final class RandomImpl extends kotlin.random.AbstractPlatformRandom
{
    public final ImplStorage implStorage = new ImplStorage();

    @Override
    public Random getImpl()
    {
        // Each thread gets its own java.util.Random from implStorage.
        return implStorage.get();
    }
}
