/*
 * Immutable holder of Play services connection telemetry settings: a nested TelemetryConfig, two
 * switches, allow and disallow lists of method keys and a logging cap. Its parcel form is handled
 * by ConfigCreator.
 */
package app.gms.parcel;

import android.os.Parcelable;

/** Connection telemetry settings sent back in a ServiceResponse. */
public final class ConfigOptions {

    public static final Parcelable.Creator<ConfigOptions> CREATOR = new ConfigCreator();

    public final TelemetryConfig telemetryConfig;
    public final boolean methodInvocationTelemetryEnabled;
    public final boolean methodTimingTelemetryEnabled;
    /**
     * The constructor stores the arrays as given, so a caller that later changes its array changes
     * these lists too; final fixes only the reference.
     */
    public final int[] methodInvocationMethodKeyAllowlist;
    public final int maxMethodInvocationsLogged;
    public final int[] methodInvocationMethodKeyDisallowlist;

    public ConfigOptions(TelemetryConfig telemetryConfig, boolean methodInvocationTelemetryEnabled,
            boolean methodTimingTelemetryEnabled, int[] methodInvocationMethodKeyAllowlist,
            int maxMethodInvocationsLogged, int[] methodInvocationMethodKeyDisallowlist) {
        this.telemetryConfig = telemetryConfig;
        this.methodInvocationTelemetryEnabled = methodInvocationTelemetryEnabled;
        this.methodTimingTelemetryEnabled = methodTimingTelemetryEnabled;
        this.methodInvocationMethodKeyAllowlist = methodInvocationMethodKeyAllowlist;
        this.maxMethodInvocationsLogged = maxMethodInvocationsLogged;
        this.methodInvocationMethodKeyDisallowlist = methodInvocationMethodKeyDisallowlist;
    }
}
