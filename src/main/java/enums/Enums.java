/*
 * getValues builds the array of 1-based codes, and getResourceId maps a code to a resource id.
 */
package enums;

/**
 * Shared values() tables of the app's int-coded enums: constants are numbered from 1.
 */
public final class Enums {

    /**
     * The codes 1..count of an enum with count constants.
     */
    public static int[] getValues(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            // A count of 3 gives {1, 2, 3}, and a count of 0 gives an empty array.
            values[i] = i + 1;
        }
        return values;
    }

    /**
     * Resource id for a code from TypeHelpers.attributeCode; 0 (no resource) for an unknown code.
     */
    public static int getResourceId(int code) {
        // Positive codes pass through unchanged, while zero and negative codes give 0.
        return code > 0 ? code : 0;
    }
}
