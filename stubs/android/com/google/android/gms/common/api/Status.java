// Stand-in for Play services' Status (play-services-basement is not in the build): only what the
// copied app.status code uses.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

import playservices.ResolutionData;

/**
 * This class is not Parcelable and has no isSuccess or getResolution, unlike the real Status.
 */
public final class Status {

    private final int versionCode;
    private final int statusCode;
    private final String statusMessage;
    private final PendingIntent pendingIntent;
    private final ResolutionData connectionResult;

    public Status(int versionCode, int statusCode, String statusMessage, PendingIntent pendingIntent,
            ResolutionData connectionResult) {
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.pendingIntent = pendingIntent;
        this.connectionResult = connectionResult;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
