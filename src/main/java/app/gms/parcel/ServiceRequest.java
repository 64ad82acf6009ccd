/*
 * Immutable field holder for a Play services request; each field is final and set once in the
 * constructor, and the class has no behavior of its own.
 */
package app.gms.parcel;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.api.Scope;

import playservices.FeatureInfo;

/** A request to a Play services service, as ServiceRequestCreator reads and writes it. */
public final class ServiceRequest {

    /**
     * A zero-length array has no elements to change, so one shared instance can stand for "none"
     * in every request without a new allocation.
     */
    public static final Scope[] DEFAULT_SCOPES = new Scope[0];
    public static final FeatureInfo[] DEFAULT_FEATURES = new FeatureInfo[0];

    public final int versionCode;
    public final int serviceId;
    public final int sequence;
    public final String callingPackage;
    public final IBinder callback;
    /**
     * Arrays and the Bundle are stored by reference, so final fixes the reference but not their
     * contents.
     */
    public final Scope[] scopes;
    public final Bundle extras;
    public final Account account;
    public final FeatureInfo[] features;
    public final FeatureInfo[] optionalFeatures;
    public final boolean requireAuth;
    public final int connectionType;
    public final boolean allowMulti;
    public final String attributionTag;

    public ServiceRequest(int versionCode, int serviceId, int sequence, String callingPackage, IBinder callback,
            Scope[] scopes, Bundle extras, Account account, FeatureInfo[] features, FeatureInfo[] optionalFeatures,
            boolean requireAuth, int connectionType, boolean allowMulti, String attributionTag) {
        this.versionCode = versionCode;
        this.serviceId = serviceId;
        this.sequence = sequence;
        this.callingPackage = callingPackage;
        this.callback = callback;
        this.scopes = scopes;
        this.extras = extras;
        this.account = account;
        this.features = features;
        this.optionalFeatures = optionalFeatures;
        this.requireAuth = requireAuth;
        this.connectionType = connectionType;
        this.allowMulti = allowMulti;
        this.attributionTag = attributionTag;
    }
}
