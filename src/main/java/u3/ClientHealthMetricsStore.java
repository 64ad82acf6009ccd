/*
 * Single-method store whose loadClientMetrics returns the stored client metrics as an Object.
 */
package u3;

/** The transport runtime's client metrics store, whose metrics an upload loads under the store's lock. */
public interface ClientHealthMetricsStore {
    Object loadClientMetrics();
}
