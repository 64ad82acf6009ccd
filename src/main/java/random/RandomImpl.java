package random;

import java.util.Random;

/**
 * Implements Random which delegates to a Java standard library Random implementation.
 */
public final class RandomImpl extends h7.a_2
{
    public final ImplStorage implStorage = new ImplStorage();

    @Override
    public Random b()
    {
        // The stored value is cast, so it must be a java.util.Random or a ClassCastException
        // follows.
        return (Random) implStorage.get();
    }
}
