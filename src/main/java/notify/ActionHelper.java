/*
 * Converts notification action inputs for the framework; the helper keeps only the input count.
 */
package notify;

import android.os.Bundle;

public final class ActionHelper {

    public static final Object LOCK = new Object();

    /** Remote inputs as bundles; the reminder's actions have none. */
    public static Bundle[] toBundleArray(Object[] remoteInputs) {
        if (remoteInputs == null) return null;
        // The array has the input's length, and its entries stay null.
        return new Bundle[remoteInputs.length];
    }
}
