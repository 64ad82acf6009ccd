package q;

/**
 * Purchase-source codes (1..9, see androidx.activity.result.a_2.C): c gives a code's index in
 * a_2.j(), the form KEY_FROM_BUTTON is passed in.
 */
public final class f_2 {

    public static int c(int source) {
        return source - 1;
    }
}
