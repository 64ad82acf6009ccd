/*
 * Parcelable name-and-version value whose effective version is the long field unless that is -1,
 * when the legacy int is used instead. Equality, hashing, the description and the parcel all read
 * getVersion, so objects reaching the same version through different fields are equal;
 * FeatureInfoCreator reads the parcel back.
 */
package playservices;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import describe.Descriptions;
import parcel.ParcelableBase;
import services.SafeParcelWriter;

public class FeatureInfo extends ParcelableBase {

    public static final Parcelable.Creator<FeatureInfo> CREATOR = new FeatureInfoCreator();

    public final String name;
    @Deprecated
    public final int legacyVersion;
    public final long version;

    public FeatureInfo(String name, int legacyVersion, long version) {
        this.name = name;
        this.legacyVersion = legacyVersion;
        this.version = version;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof FeatureInfo) {
            FeatureInfo other = (FeatureInfo) obj;
            if ((name != null && name.equals(other.name) || name == null && other.name == null) && getVersion() == other.getVersion()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.name, getVersion()});
    }

    public long getVersion() {
        long version = this.version;
        // Example: version -1 with legacyVersion 7 yields 7; version 12 yields 12 whatever the
        // legacy value.
        return version == -1 ? legacyVersion : version;
    }

    @Override
    public final String toString() {
        Descriptions.Builder helper = new Descriptions.Builder(this);
        helper.add("name", name);
        helper.add("version", getVersion());
        return helper.toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int safeheader = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeString(dest, 1, name, false);
        // Hand-built field header whose low 16 bits are field id 2, which FeatureInfoCreator reads
        // back through a char cast; the upper half matches the 4-byte int written next.
        dest.writeInt(0x00040002);
        dest.writeInt(legacyVersion);
        dest.writeInt(0x00080003);
        dest.writeLong(getVersion());
        SafeParcelWriter.finishObjectHeader(dest, safeheader);
    }
}
