package app.gms.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import parcelutil.ParcelHelper;
import playservices.FeatureInfo;

public final class ServiceResponseCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelHelper.validateObjectHeader(parcel);
        Bundle bundle = null;
        FeatureInfo[] features = null;
        ConfigOptions configOptions = null;
        int connectionStatus = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int header = parcel.readInt();
            switch ((char) header) {
                case '\u0001':
                    bundle = ParcelHelper.createBundle(parcel, header);
                    break;
                case '\u0002':
                    features = ParcelHelper.createTypedArray(parcel, header, FeatureInfo.CREATOR);
                    break;
                case '\u0003':
                    connectionStatus = ParcelHelper.readInt(parcel, header);
                    break;
                case '\u0004':
                    configOptions = ParcelHelper.createParcelable(parcel, header, ConfigOptions.CREATOR);
                    break;
                default:
                    ParcelHelper.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelHelper.ensureAtEnd(parcel, validateObjectHeader);
        return new ServiceResponse(bundle, features, connectionStatus, configOptions);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ServiceResponse[size];
    }
}
