package x2;

import java.io.IOException;

/** One attempt of a retried call: takes the request, gives the response. */
public interface b_2 {
    Object b(Object input) throws IOException;
}
