/*
 * Wraps the system notification service for one context and declares the side-channel types.
 * NotifyTask bundles a notification with its package, id and tag, and SideChannelManager owns a
 * Handler on the main thread. The manager is held in a static field, so one instance serves the
 * whole process once it is assigned.
 */
package notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Posts notifications through the system NotificationManager.
 */
public class NotificationPoster {

    public static final Object LOCK = new Object();
    /**
     * Static and never assigned in this class, so it stays null until other code sets it.
     */
    public static SideChannelManager sideChannelManager;

    public final Context context;
    public final NotificationManager notificationManager;

    public NotificationPoster(Context context) {
        this.context = context;
        // Looked up once per poster and kept for its lifetime.
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A notification queued for the side channel. */
    public static class NotifyTask {
        public final String packageName;
        public final int id;
        public final String tag;
        public final Notification notif;

        public NotifyTask(String packageName, int id, String tag, Notification notif) {
            this.packageName = packageName;
            this.id = id;
            this.tag = tag;
            this.notif = notif;
        }
    }

    /** Queue of side-channel tasks; no side-channel listener service is bound here, so they are dropped. */
    public static class SideChannelManager {
        public final Handler handler;

        public SideChannelManager(Context context) {
            // Bound to the main looper whatever thread builds the manager, so its work always runs
            // on the UI thread.
            this.handler = new Handler(Looper.getMainLooper());
        }
    }
}
