// Stand-in for Play Asset Delivery's AssetPackState (host service, not available here): the
// members the app calls. Made by delivery.Repository.
package com.google.android.play.core.assetpacks;

/**
 * This class lacks transferProgressPercentage and the other getters of the real, abstract
 * AssetPackState.
 */
public class AssetPackState {
    private final String name;
    private final int status, errorCode;
    private final long bytesDownloaded, totalBytesToDownload;

    public AssetPackState(String name, int status, int errorCode, long bytesDownloaded, long totalBytesToDownload) {
        this.name = name;
        this.status = status;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
    }

    public String name() {
        return name;
    }

    /** AssetPackStatus: 0 unknown, 2 downloading, 3 transferring, 4 completed, 8 not installed. */
    public int status() {
        return status;
    }

    /** AssetPackErrorCode: 0 none, -2 pack unavailable. */
    public int errorCode() {
        return errorCode;
    }

    public long bytesDownloaded() {
        return bytesDownloaded;
    }

    public long totalBytesToDownload() {
        return totalBytesToDownload;
    }
}
