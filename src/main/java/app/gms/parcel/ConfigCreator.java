package app.gms.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import parcelutil.ParcelHelper;

public final class ConfigCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelHelper.validateObjectHeader(parcel);
        TelemetryConfig telemetryDataParcelable = null;
        int[] firstIntArray = null;
        int[] secondIntArray = null;
        int intValue = 0;
        boolean firstFlag = false;
        boolean secondFlag = false;
        while (parcel.dataPosition() < validateObjectHeader) {
            int header = parcel.readInt();
            switch ((char) header) {
                case '\u0001':
                    telemetryDataParcelable = ParcelHelper.createParcelable(parcel, header, TelemetryConfig.CREATOR);
                    break;
                case '\u0002':
                    firstFlag = ParcelHelper.readBoolean(parcel, header);
                    break;
                case '\u0003':
                    secondFlag = ParcelHelper.readBoolean(parcel, header);
                    break;
                case '\u0004':
                    firstIntArray = ParcelHelper.createIntArray(parcel, header);
                    break;
                case '\u0005':
                    intValue = ParcelHelper.readInt(parcel, header);
                    break;
                case '\u0006':
                    secondIntArray = ParcelHelper.createIntArray(parcel, header);
                    break;
                default:
                    ParcelHelper.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelHelper.ensureAtEnd(parcel, validateObjectHeader);
        return new ConfigOptions(telemetryDataParcelable, firstFlag, secondFlag, firstIntArray, intValue, secondIntArray);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ConfigOptions[i];
    }
}
