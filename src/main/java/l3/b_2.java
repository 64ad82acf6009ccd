package l3;

import java.net.URL;

/** The log upload backend: its request encoder (a) and read timeout in ms (g). */
public final class b_2 {

    public final Object a;
    public final int g;

    public b_2(Object a, int g) {
        this.a = a;
        this.g = g;
    }

    /** An upload request: the URL (a), the body to encode (b) and the optional API key (c). */
    public static final class a_2 {
        public final URL a;
        public final Object b;
        public final String c;

        public a_2(URL a, Object b, String c) {
            this.a = a;
            this.b = b;
            this.c = c;
        }
    }

    /** An upload response: status code (a), redirect URL (b), wait before the next request in ms (c). */
    public static final class b_3 {
        public final int a;
        public final URL b;
        public final long c;

        public b_3(int a, URL b, long c) {
            this.a = a;
            this.b = b;
            this.c = c;
        }
    }
}
