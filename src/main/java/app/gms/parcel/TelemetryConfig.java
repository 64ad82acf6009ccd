/*
 * Immutable telemetry settings with a hand-written Parcelable.Creator that reads a stream of
 * tagged fields. Each field carries its own header, so fields may come in any order and unknown
 * ones are skipped.
 */
package app.gms.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import parcelutil.ParcelHelper;

/** Root telemetry settings carried inside ConfigOptions. */
public final class TelemetryConfig {

    public static final Parcelable.Creator<TelemetryConfig> CREATOR = new Parcelable.Creator<TelemetryConfig>() {
        @Override
        public TelemetryConfig createFromParcel(Parcel parcel) {
            // The returned value serves as the end position of this object and bounds the loop
            // below.
            int end = ParcelHelper.validateObjectHeader(parcel);
            // A field missing from the parcel keeps its default here, 0 or false.
            int version = 0;
            boolean invocations = false;
            boolean timing = false;
            int batchPeriod = 0;
            int maxInvocations = 0;
            while (parcel.dataPosition() < end) {
                int header = parcel.readInt();
                // Casting to char keeps the low 16 bits of the header as the field number; the
                // full header is still passed to each ParcelHelper call.
                switch ((char) header) {
                    case 1:
                        // If a field number appears twice, the later value overwrites the earlier
                        // one.
                        version = ParcelHelper.readInt(parcel, header);
                        break;
                    case 2:
                        invocations = ParcelHelper.readBoolean(parcel, header);
                        break;
                    case 3:
                        timing = ParcelHelper.readBoolean(parcel, header);
                        break;
                    case 4:
                        batchPeriod = ParcelHelper.readInt(parcel, header);
                        break;
                    case 5:
                        maxInvocations = ParcelHelper.readInt(parcel, header);
                        break;
                    default:
                        // Skipping unknown numbers lets a parcel with extra fields still be read.
                        ParcelHelper.skipUnknownField(parcel, header);
                        break;
                }
            }
            ParcelHelper.ensureAtEnd(parcel, end);
            return new TelemetryConfig(version, invocations, timing, batchPeriod, maxInvocations);
        }

        @Override
        public TelemetryConfig[] newArray(int size) {
            return new TelemetryConfig[size];
        }
    };

    public final int version;
    public final boolean methodInvocationTelemetryEnabled;
    public final boolean methodTimingTelemetryEnabled;
    public final int batchPeriodMillis;
    public final int maxMethodInvocationsInBatch;

    public TelemetryConfig(int version, boolean methodInvocationTelemetryEnabled, boolean methodTimingTelemetryEnabled,
            int batchPeriodMillis, int maxMethodInvocationsInBatch) {
        this.version = version;
        this.methodInvocationTelemetryEnabled = methodInvocationTelemetryEnabled;
        this.methodTimingTelemetryEnabled = methodTimingTelemetryEnabled;
        this.batchPeriodMillis = batchPeriodMillis;
        this.maxMethodInvocationsInBatch = maxMethodInvocationsInBatch;
    }
}
