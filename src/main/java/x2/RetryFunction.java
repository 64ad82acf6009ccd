/*
 * Single-method attempt: apply maps an input to a result and may throw IOException.
 */
package x2;

import java.io.IOException;

/** One attempt of a retried call: takes the request, gives the response. */
public interface RetryFunction {
    Object apply(Object input) throws IOException;
}
