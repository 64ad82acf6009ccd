package m3;

/** The upload server's answer: how long to wait before the next request, in ms (a). */
public final class m_2 {

    public final long a;

    public m_2(long a) {
        this.a = a;
    }
}
