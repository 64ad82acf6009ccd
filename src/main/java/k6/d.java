package k6;

/** A JSON data encoder made from its settings (a). */
public final class d {

    public final e_2 a;

    public d(e_2 a) {
        this.a = a;
    }
}
