// Stand-in for Play Asset Delivery's AssetPackStates (host service, not available here).
package services;

import com.google.android.play.core.assetpacks.AssetPackState;

import java.util.Map;

public class PackStatesResult {
    private final Map<String, AssetPackState> packStates;

    public PackStatesResult(Map<String, AssetPackState> packStates) {
        this.packStates = packStates;
    }

    /** States by pack name. */
    public Map<String, AssetPackState> packStates() {
        return packStates;
    }
}
