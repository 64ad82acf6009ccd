/*
 * Writes one key into the conf properties of a test BackendServer, so a test can change how the
 * server answers partway through.
 */
package backend;

/** Lets the account tests change one setting of the backend stand-in (stubs/server/data). */
public final class AccountServerSettings {
    public static void set(BackendServer server, String key, String value) {
        server.conf.setProperty(key, value);
    }

    private AccountServerSettings() {
    }
}
