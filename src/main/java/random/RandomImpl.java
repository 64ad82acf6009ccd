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
        // The stored value is cast, so it must be a java.util.Random or a ClassCastException
        // follows.
        return (Random) implStorage.get();
    }
}
