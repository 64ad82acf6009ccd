// Stand-in for Play Asset Delivery's AssetPackLocation (host service, not available here).
package com.google.android.play.core.assetpacks;

/**
 * Only assetsPath is held; the real class also reports path and packStorageMethod.
 */
public class AssetPackLocation {
    private final String assetsPath;

    public AssetPackLocation(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    /** Folder holding the pack's files once it is installed. */
    public String assetsPath() {
        return assetsPath;
    }
}
