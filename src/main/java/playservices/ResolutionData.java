/*
 * Immutable record of one connection result, rebuilt from a parcel through its CREATOR.
 */
package playservices;

import android.app.PendingIntent;
import android.os.Parcelable;

/** A connection result: status code, the intent that can resolve it, and a message. */
public final class ResolutionData {

    /**
     * The reading code that rebuilds instances lives in PendingActionCreator.
     */
    public static final Parcelable.Creator<ResolutionData> CREATOR = new PendingActionCreator();

    public final int versionCode;
    public final int statusCode;
    public final PendingIntent resolution;
    public final String message;

    public ResolutionData(int versionCode, int statusCode, PendingIntent resolution, String message) {
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.resolution = resolution;
        this.message = message;
    }
}
