package app.status;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import parcelutil.ParcelHelper;
import playservices.ResolutionData;

public final class StatusCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int valid = ParcelHelper.validateObjectHeader(parcel);
        String str = null;
        PendingIntent pendingIntent = null;
        ResolutionData resolutionData = null;
        int i = 0;
        int i2 = 0;
        while (parcel.dataPosition() < valid) {
            int header = parcel.readInt();
            switch ((char) header) {
                case '\u0001':
                    i = ParcelHelper.readInt(parcel, header);
                    break;
                case '\u0002':
                    str = ParcelHelper.createString(parcel, header);
                    break;
                case '\u0003':
                    pendingIntent = ParcelHelper.createParcelable(parcel, header, PendingIntent.CREATOR);
                    break;
                case '\u0004':
                    resolutionData = ParcelHelper.createParcelable(parcel, header, ResolutionData.CREATOR);
                    break;
                default:
                    if (((char) header) != 1000) {
                        ParcelHelper.skipUnknownField(parcel, header);
                        break;
                    } else {
                        i2 = ParcelHelper.readInt(parcel, header);
                        break;
                    }
            }
        }
        ParcelHelper.ensureAtEnd(parcel, valid);
        return new Status(i2, i, str, pendingIntent, resolutionData);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new Status[i];
    }
}
