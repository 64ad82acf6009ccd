package m6;

/** A subscriber that handles events. */
public interface b_2 {
    void a(a_2 event);
}
