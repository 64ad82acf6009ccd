package app.gms.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import parcelutil.ParcelHelper;

public final class ConfigCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelHelper.validateObjectHeader(parcel);
        TelemetryConfig telemetryConfig = null;
        int[] methodInvocationMethodKeyAllowlist = null;
        int[] methodInvocationMethodKeyDisallowlist = null;
        int maxMethodInvocationsLogged = 0;
        boolean methodInvocationTelemetryEnabled = false;
        boolean methodTimingTelemetryEnabled = false;
        while (parcel.dataPosition() < validateObjectHeader) {
            int header = parcel.readInt();
            switch ((char) header) {
                case '\u0001':
                    telemetryConfig = ParcelHelper.createParcelable(parcel, header, TelemetryConfig.CREATOR);
                    break;
                case '\u0002':
                    methodInvocationTelemetryEnabled = ParcelHelper.readBoolean(parcel, header);
                    break;
                case '\u0003':
                    methodTimingTelemetryEnabled = ParcelHelper.readBoolean(parcel, header);
                    break;
                case '\u0004':
                    methodInvocationMethodKeyAllowlist = ParcelHelper.createIntArray(parcel, header);
                    break;
                case '\u0005':
                    maxMethodInvocationsLogged = ParcelHelper.readInt(parcel, header);
                    break;
                case '\u0006':
                    methodInvocationMethodKeyDisallowlist = ParcelHelper.createIntArray(parcel, header);
                    break;
                default:
                    ParcelHelper.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelHelper.ensureAtEnd(parcel, validateObjectHeader);
        return new ConfigOptions(telemetryConfig, methodInvocationTelemetryEnabled, methodTimingTelemetryEnabled, methodInvocationMethodKeyAllowlist, maxMethodInvocationsLogged, methodInvocationMethodKeyDisallowlist);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConfigOptions[size];
    }
}
