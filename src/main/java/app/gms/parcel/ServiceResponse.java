/*
 * Immutable holder of a connection answer; the constructor stores extras, the features array and
 * configOptions by reference, so later changes made by their owners show through.
 */
package app.gms.parcel;

import android.os.Bundle;

import playservices.FeatureInfo;

/** What a Play services connection answers: extras, the features it offers and telemetry settings. */
public final class ServiceResponse {

    public final Bundle extras;
    public final FeatureInfo[] features;
    public final int connectionStatus;
    public final ConfigOptions configOptions;

    public ServiceResponse(Bundle extras, FeatureInfo[] features, int connectionStatus, ConfigOptions configOptions) {
        this.extras = extras;
        this.features = features;
        this.connectionStatus = connectionStatus;
        this.configOptions = configOptions;
    }
}
