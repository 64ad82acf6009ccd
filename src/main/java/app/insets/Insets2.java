/*
 * Immutable four-sided integer inset value that converts to and from android.graphics.Insets. Both
 * of and from return the shared EMPTY instance when every side is zero, so all-zero values are one
 * object. Equality and hashing still compare the four fields, so callers should use equals rather
 * than identity.
 */
package app.insets;

import android.graphics.Insets;

public final class Insets2 {
    public static final Insets2 EMPTY = new Insets2(0, 0, 0, 0);

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public Insets2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static Insets2 of(int left, int top, int right, int bottom) {
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return EMPTY;
        } else {
            return new Insets2(left, top, right, bottom);
        }
    }

    /**
     * Goes through of so that an all-zero platform inset maps onto EMPTY instead of a new object.
     */
    public static Insets2 from(Insets platformInsets) {
        return of(platformInsets.left, platformInsets.top, platformInsets.right,
                platformInsets.bottom);
    }

    public Insets toPlatformInsets() {
        return Insets.of(left, top, right, bottom);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Insets2 insets = (Insets2) o;
        return bottom == insets.bottom && left == insets.left && right == insets.right && top == insets.top;
    }

    @Override
    public int hashCode() {
        // Sides are folded in left, top, right, bottom order with multiplier 31; for example
        // (1,2,3,4) gives ((1*31+2)*31+3)*31+4 = 31810.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    @Override
    public String toString() {
        return "Insets{"
                + "left=" + left
                + ", top=" + top
                + ", right=" + right
                + ", bottom=" + bottom
                + '}';
    }
}
