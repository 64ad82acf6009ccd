/*
 * Marks one course article read or unread by POSTing a multipart form. The constructor reads the
 * token, user id and endpoint URL on the calling thread, and doInBackground builds the form and
 * sends it through StatsUploadTask.send, which adds the headers.
 */
package sync;

import android.content.Context;
import android.os.AsyncTask;

import com.ixtedor.R;

import app.account.UserSession;
import okhttp3.MultipartBody;

/**
 * Marks a course article read (or not) for the signed-in user, off the main thread. The result is
 * not reported: the progression is read back from the server when the course list refreshes.
 */
public class MarkArticleTask extends AsyncTask<Void, Void, Boolean> {

    public final String token;
    public final long userId;
    public final String url;
    public final int articleId;
    public final boolean read;
    public final Object callback;

    /**
     * The session's jwt and profile id are copied now, so later changes to the session do not
     * reach this task; the URL is the base URL followed by the mark-article path.
     */
    public MarkArticleTask(Context context, UserSession session, int articleId, boolean read, Object callback) {
        this.token = session.jwt;
        this.userId = session.profile.id;
        this.url = context.getString(R.string.end_point_base_url) + context.getString(R.string.end_point_mark_article);
        this.articleId = articleId;
        this.read = read;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        MultipartBody.Builder urlBuilder = new MultipartBody.Builder();
        urlBuilder.setType(MultipartBody.FORM);
        urlBuilder.addFormDataPart("userId", String.valueOf(userId));
        urlBuilder.addFormDataPart("article_fk", String.valueOf(articleId));
        // The read flag goes as "1" or "0"; for example read = true sends is_readed=1.
        urlBuilder.addFormDataPart("is_readed", read ? "1" : "0");
        // Returns false both on an IOException and on a non-2xx answer, because send folds both
        // cases into false.
        return StatsUploadTask.send(url, token, urlBuilder.build());
    }
}
