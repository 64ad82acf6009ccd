package q;

/**
 * Purchase-source codes (1..9, see androidx.activity.result.AppHelpers.purchaseSourceName): of
 * gives a code's index in AppHelpers.purchaseSources(), the form KEY_FROM_BUTTON is passed in.
 */
public final class PurchaseSourceIndex {

    public static int of(int source) {
        // Code 1 gives 0 and code 9 gives 8. There is no range check, so 0 gives -1.
        return source - 1;
    }
}
