/*
 * Exposes a shared DEFAULT generator whose nextBits draws from the Kotlin platform default random,
 * which is created once when the class loads.
 */
package random;

import java.io.Serializable;

public abstract class RandomDefaults
{

    public abstract int nextBits();

    public static final DefaultRandom DEFAULT =
            new DefaultRandom(
                    null
            );

    public static final kotlin.random.Random implementation =
            kotlin.internal.PlatformImplementationsKt.IMPLEMENTATIONS.defaultPlatformRandom();

    /**
     * Delegates to the platform implementation.
     */
    public static final class DefaultRandom
            extends RandomDefaults
            implements Serializable
    {
        public DefaultRandom(kotlin.jvm.internal.DefaultConstructorMarker marker)
        {
        }

        @Override
        public int nextBits()
        {
            // Asking for 32 bits covers the full int range, so negative values can come back.
            return RandomDefaults.implementation.nextBits(32);
        }
    }
}
