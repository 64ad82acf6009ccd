/*
 * Compares two int-coded enum values by plain equality, so true only when they are equal.
 */
package util;

/**
 * Comparison of the app's int-coded enum values.
 */
public final class EnumUtils {

    public static boolean isSame(int expected, int value) {
        return expected == value;
    }
}
