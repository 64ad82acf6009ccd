/*
 * Fixes describeContents at 0 for every subclass; being final, no subclass can report other
 * contents.
 */
package parcel;

import android.os.Parcelable;

/** Base of the parcelables written with services.SafeParcelWriter; none of them holds file descriptors. */
public abstract class ParcelableBase implements Parcelable {

    @Override
    public final int describeContents() {
        return 0;
    }
}
