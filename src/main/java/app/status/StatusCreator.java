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
        String statusMessage = null;
        PendingIntent pendingIntent = null;
        ResolutionData resolutionData = null;
        int statusCode = 0;
        int versionCode = 0;
        while (parcel.dataPosition() < valid) {
            int header = parcel.readInt();
            switch ((char) header) {
                case '\u0001':
                    statusCode = ParcelHelper.readInt(parcel, header);
                    break;
                case '\u0002':
                    statusMessage = ParcelHelper.createString(parcel, header);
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
                        versionCode = ParcelHelper.readInt(parcel, header);
                        break;
                    }
            }
        }
        ParcelHelper.ensureAtEnd(parcel, valid);
        return new Status(versionCode, statusCode, statusMessage, pendingIntent, resolutionData);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new Status[size];
    }
}
