// Stand-in for Play Asset Delivery's AssetPackManagerFactory (host service, not available here).
package delivery;

import android.content.Context;

public final class RepositoryFactory {
    private static Repository instance;

    /** One repository per application. */
    public static synchronized Repository get(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new Repository(app);
        }
        return instance;
    }
}
