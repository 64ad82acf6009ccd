/*
 * Plain immutable records for the log upload: the backend's settings, and the request and response
 * of one exchange. Every field is public final and set only by its constructor, with no checks, so
 * nulls and any numbers are kept exactly as given.
 */
package l3;

import java.net.URL;

/** The log upload backend: its request encoder and read timeout in ms. */
public final class CctTransportBackend {

    /**
     * Typed as Object, so nothing here ties the encoder to a particular kind of request body.
     */
    public final Object dataEncoder;
    public final int readTimeout;

    public CctTransportBackend(Object dataEncoder, int readTimeout) {
        this.dataEncoder = dataEncoder;
        this.readTimeout = readTimeout;
    }

    /** An upload request: the URL, the body to encode and the optional API key. */
    public static final class HttpRequest {
        public final URL url;
        public final Object requestBody;
        public final String apiKey;

        public HttpRequest(URL url, Object requestBody, String apiKey) {
            this.url = url;
            this.requestBody = requestBody;
            this.apiKey = apiKey;
        }
    }

    /** An upload response: status code, redirect URL, wait before the next request in ms. */
    public static final class HttpResponse {
        public final int code;
        public final URL redirectUrl;
        /**
         * No range is enforced, so zero or a negative wait passes through unchanged.
         */
        public final long nextRequestMillis;

        public HttpResponse(int code, URL redirectUrl, long nextRequestMillis) {
            this.code = code;
            this.redirectUrl = redirectUrl;
            this.nextRequestMillis = nextRequestMillis;
        }
    }
}
