package app.status;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import parcelutil.ParcelHelper;

public final class ScopeCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int valid = ParcelHelper.validateObjectHeader(parcel);
        int versionCode = 0;
        String scopeUri = null;
        while (parcel.dataPosition() < valid) {
            int header = parcel.readInt();
            switch ((char) header) {
                case '\u0001':
                    versionCode = ParcelHelper.readInt(parcel, header);
                    break;
                case '\u0002':
                    scopeUri = ParcelHelper.createString(parcel, header);
                    break;
                default:
                    ParcelHelper.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelHelper.ensureAtEnd(parcel, valid);
        return new Scope(versionCode, scopeUri);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new Scope[size];
    }
}
