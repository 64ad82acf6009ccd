// Stand-in for Play services' Scope (play-services-basement is not in the build): only what the
// copied parcel code uses. Its creator is the copied app.status.ScopeCreator.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

import services.SafeParcelWriter;

/**
 * There is no equals or hashCode: the real Scope compares by URI, while equal scopes here remain
 * distinct objects.
 */
public final class Scope implements Parcelable {

    public static final Parcelable.Creator<Scope> CREATOR = new app.status.ScopeCreator();

    private final int versionCode;
    private final String scopeUri;

    public Scope(int versionCode, String scopeUri) {
        this.versionCode = versionCode;
        this.scopeUri = scopeUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Field ids 1 and 2 match ScopeCreator's cases. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest, 20293);
        dest.writeInt(0x00040001);
        dest.writeInt(versionCode);
        SafeParcelWriter.writeString(dest, 2, scopeUri, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
