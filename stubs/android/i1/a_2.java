package i1;

/**
 * Stand-in for Play Billing's client configuration (pending purchases enabled).
 */
public class a_2 {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }
}
