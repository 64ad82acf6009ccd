/*
 * Writes values in the tagged layout ParcelHelper reads. Every non-null value is framed by
 * beginObjectHeader and finishObjectHeader, which reserve a size int before the value and fill it
 * in afterwards. A null is either left out or written as a bare tag, depending on writeNull. The
 * same pair frames a whole object when called with the object id, and field framings nest inside
 * it because each call keeps its own start.
 */
package services;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/** Writes the layout parcelutil.ParcelHelper reads: each field is a tag, its size, then its value. */
public final class SafeParcelWriter {

    private SafeParcelWriter() {
    }

    /** Writes the tag with a size placeholder and returns where the value starts. */
    public static int beginObjectHeader(Parcel parcel, int id) {
        // All ones in the high 16 bits selects the long form, where the size sits in the following
        // int.
        parcel.writeInt(id | 0xFFFF0000);
        // Placeholder that finishObjectHeader overwrites once the value's length is known.
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Goes back to the placeholder written by beginObjectHeader and stores the size. */
    public static void finishObjectHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // The size int sits just before start. With start 108 and end 120, 12 is written at 104
        // and writing resumes at 120.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** A null value is left out, or written as an empty field when writeNull is set. */
    private static boolean writeNull(Parcel parcel, int id, Object value, boolean writeNull) {
        if (value == null && writeNull) {
            // A bare id has zero high bits, meaning size 0, which ParcelHelper's readers turn back
            // into null.
            parcel.writeInt(id);
        }
        return value == null;
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (writeNull(parcel, id, value, writeNull)) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        parcel.writeString(value);
        finishObjectHeader(parcel, start);
    }

    public static void writeIBinder(Parcel parcel, int id, IBinder value, boolean writeNull) {
        if (writeNull(parcel, id, value, writeNull)) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        parcel.writeStrongBinder(value);
        finishObjectHeader(parcel, start);
    }

    public static void writeBundle(Parcel parcel, int id, Bundle value, boolean writeNull) {
        if (writeNull(parcel, id, value, writeNull)) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        parcel.writeBundle(value);
        finishObjectHeader(parcel, start);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (writeNull(parcel, id, value, writeNull)) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        // The nested object writes itself here, and its length, whatever it is, lands in the size
        // slot.
        value.writeToParcel(parcel, flags);
        finishObjectHeader(parcel, start);
    }

    public static <T extends Parcelable> void writeTypedArray(Parcel parcel, int id, T[] value, int flags, boolean writeNull) {
        if (writeNull(parcel, id, value, writeNull)) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        // Parcel's typed-array format, element count first, is the one
        // ParcelHelper.createTypedArray reads back.
        parcel.writeTypedArray(value, flags);
        finishObjectHeader(parcel, start);
    }
}
