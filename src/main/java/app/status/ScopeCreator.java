package app.status;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import parcel.ParcelHelper;

public final class ScopeCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int valid = ParcelHelper.readHeader(parcel);
        int i = 0;
        String str = null;
        while (parcel.dataPosition() < valid) {
            int header = parcel.readInt();
            switch ((char) header) {
                case '\u0001':
                    i = ParcelHelper.readInt(parcel, header);
                    break;
                case '\u0002':
                    str = ParcelHelper.readString(parcel, header);
                    break;
                default:
                    ParcelHelper.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelHelper.verifyEnd(parcel, valid);
        return new Scope(i, str);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new Scope[i];
    }
}
