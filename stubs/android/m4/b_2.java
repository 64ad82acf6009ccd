package m4;

/**
 * Stand-in for Play Billing's internal empty immutable list (t).
 */
public final class b_2 extends i4_2 {
    public static final b_2 t = new b_2();

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int size() {
        return 0;
    }
}
