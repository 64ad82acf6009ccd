/*
 * Rebuilds FeatureInfo from a parcel by reading tagged fields until the header's end position: id
 * 1 is the name, 2 the legacy version, 3 the version; other ids are skipped.
 */
package playservices;

import android.os.Parcel;
import android.os.Parcelable;

import parcelutil.ParcelHelper;

public final class FeatureInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelHelper.validateObjectHeader(parcel);
        int legacyVersion = 0;
        // Starts at -1, the value getVersion treats as unset, so a parcel lacking field 3 falls
        // back to the legacy version.
        long version = -1;
        String name = null;
        while (parcel.dataPosition() < end) {
            int field = parcel.readInt();
            // The char cast keeps the low 16 bits, the field id; the readers still get the full
            // header.
            char fieldId = (char)field;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        ParcelHelper.skipUnknownField(parcel, field);
                        continue;
                    }
                    version = ParcelHelper.readLong(parcel, field);
                    continue;
                }
                legacyVersion = ParcelHelper.readInt(parcel, field);
                continue;
            }
            name = ParcelHelper.createString(parcel, field);
        }
        ParcelHelper.ensureAtEnd(parcel, end);
        return new FeatureInfo(name, legacyVersion, version);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FeatureInfo[size];
    }
}
