// Stand-in for Play Asset Delivery's AssetPackStateUpdateListener (host service, not available
// here): gets each new AssetPackState of a pack being downloaded.
package services;

public interface PackStateListener {
    void onPackStateChanged(Object state);
}
