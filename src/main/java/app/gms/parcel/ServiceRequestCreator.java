package app.gms.parcel;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import parcelutil.ParcelHelper;
import playservices.FeatureInfo;
import services.SafeParcelWriter;

public final class ServiceRequestCreator implements Parcelable.Creator {
    public static void writeToParcel(ServiceRequest serviceRequest, Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        parcel.writeInt(262145);
        parcel.writeInt(serviceRequest.versionCode);
        parcel.writeInt(262146);
        parcel.writeInt(serviceRequest.serviceId);
        parcel.writeInt(262147);
        parcel.writeInt(serviceRequest.sequence);
        SafeParcelWriter.writeString(parcel, 4, serviceRequest.callingPackage, false);
        SafeParcelWriter.writeIBinder(parcel, 5, serviceRequest.callback, false);
        SafeParcelWriter.writeTypedArray(parcel, 6, serviceRequest.scopes, flags, false);
        SafeParcelWriter.writeBundle(parcel, 7, serviceRequest.extras, false);
        SafeParcelWriter.writeParcelable(parcel, 8, serviceRequest.account, flags, false);
        SafeParcelWriter.writeTypedArray(parcel, 10, serviceRequest.features, flags, false);
        SafeParcelWriter.writeTypedArray(parcel, 11, serviceRequest.optionalFeatures, flags, false);
        parcel.writeInt(262156);
        parcel.writeInt(serviceRequest.requireAuth ? 1 : 0);
        parcel.writeInt(262157);
        parcel.writeInt(serviceRequest.connectionType);
        parcel.writeInt(262158);
        parcel.writeInt(serviceRequest.allowMulti ? 1 : 0);
        SafeParcelWriter.writeString(parcel, 15, serviceRequest.attributionTag, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelHelper.validateObjectHeader(parcel);
        Scope[] scopes = ServiceRequest.DEFAULT_SCOPES;
        Bundle bundle = new Bundle();
        FeatureInfo[] features = ServiceRequest.DEFAULT_FEATURES;
        FeatureInfo[] optionalFeatures = features;
        String callingPackage = null;
        IBinder callback = null;
        Account account = null;
        String attributionTag = null;
        int versionCode = 0;
        int serviceId = 0;
        int sequence = 0;
        boolean requireAuth = false;
        int connectionType = 0;
        boolean allowMulti = false;
        while (parcel.dataPosition() < validateObjectHeader) {
            int header = parcel.readInt();
            switch ((char) header) {
                case '\u0001':
                    versionCode = ParcelHelper.readInt(parcel, header);
                    break;
                case '\u0002':
                    serviceId = ParcelHelper.readInt(parcel, header);
                    break;
                case '\u0003':
                    sequence = ParcelHelper.readInt(parcel, header);
                    break;
                case '\u0004':
                    callingPackage = ParcelHelper.createString(parcel, header);
                    break;
                case '\u0005':
                    callback = ParcelHelper.readIBinder(parcel, header);
                    break;
                case '\u0006':
                    scopes = ParcelHelper.createTypedArray(parcel, header, Scope.CREATOR);
                    break;
                case '\u0007':
                    bundle = ParcelHelper.createBundle(parcel, header);
                    break;
                case '\b':
                    account = ParcelHelper.createParcelable(parcel, header, Account.CREATOR);
                    break;
                case '\n':
                    features = ParcelHelper.createTypedArray(parcel, header, FeatureInfo.CREATOR);
                    break;
                case '\u000b':
                    optionalFeatures = ParcelHelper.createTypedArray(parcel, header, FeatureInfo.CREATOR);
                    break;
                case '\f':
                    requireAuth = ParcelHelper.readBoolean(parcel, header);
                    break;
                case '\r':
                    connectionType = ParcelHelper.readInt(parcel, header);
                    break;
                case '\u000e':
                    allowMulti = ParcelHelper.readBoolean(parcel, header);
                    break;
                case 15:
                    attributionTag = ParcelHelper.createString(parcel, header);
                    break;
                default:
                    ParcelHelper.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelHelper.ensureAtEnd(parcel, validateObjectHeader);
        return new ServiceRequest(versionCode, serviceId, sequence, callingPackage, callback, scopes, bundle, account, features, optionalFeatures, requireAuth, connectionType, allowMulti, attributionTag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ServiceRequest[size];
    }
}
