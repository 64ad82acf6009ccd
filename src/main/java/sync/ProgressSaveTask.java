/*
 * Uploads locally known serie results one after another on a background thread. Each ProgressEntry
 * becomes one POST made through StatsUploadTask.post, which reuses the token, user id and URL that
 * were captured at construction.
 */
package sync;

import android.app.Activity;
import android.os.AsyncTask;

import com.ixtedor.R;

import java.util.ArrayList;

import app.account.UserSession;

/**
 * Sends the series results known only on this device to the server, one request per serie, off the
 * main thread.
 */
public class ProgressSaveTask extends AsyncTask<Void, Void, Void> {

    public final String token;
    public final long userId;
    public final String url;
    public final ArrayList<ProgressEntry> entries;

    public ProgressSaveTask(Activity activity, UserSession session, ArrayList<ProgressEntry> entries) {
        this.token = session.jwt;
        this.userId = session.profile.id;
        this.url = activity.getString(R.string.end_point_base_url) + activity.getString(R.string.end_point_save_series_result);
        this.entries = entries;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // Requests run in list order, one at a time; post returns false instead of throwing, so
        // one failed serie does not stop the others.
        for (ProgressEntry entry : entries) {
            // The argument order differs from ProgressEntry's constructor: failures goes before
            // successRate here, to match post's (faults, percent) parameters.
            StatsUploadTask.post(url, token, userId, entry.serie, entry.failures, entry.successRate);
        }
        return null;
    }

    /**
     * One serie's result; note that the constructor takes successRate before failures.
     */
    public static class ProgressEntry {
        public final int serie;
        public final int successRate;
        public final int failures;

        public ProgressEntry(int serie, int successRate, int failures) {
            this.serie = serie;
            this.successRate = successRate;
            this.failures = failures;
        }
    }
}
