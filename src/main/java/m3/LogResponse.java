/*
 * Immutable holder of the wait parsed by LogResponseParser; the constructor stores it without
 * checks.
 */
package m3;

/** The upload server's answer: how long to wait before the next request, in ms. */
public final class LogResponse {

    public final long nextRequestWaitMillis;

    public LogResponse(long nextRequestWaitMillis) {
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }
}
