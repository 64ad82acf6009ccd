package app.status;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import parcelutil.ParcelHelper;

public final class ScopeCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int valid = ParcelHelper.validateObjectHeader(parcel);
        int i = 0;
        String str = null;
        while (parcel.dataPosition() < valid) {
            int header = parcel.readInt();
            switch ((char) header) {
                case '\u0001':
                    i = ParcelHelper.readInt(parcel, header);
                    break;
                case '\u0002':
                    str = ParcelHelper.createString(parcel, header);
                    break;
                default:
                    ParcelHelper.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelHelper.ensureAtEnd(parcel, valid);
        return new Scope(i, str);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new Scope[i];
    }
}
