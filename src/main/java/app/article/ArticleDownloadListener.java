/*
 * Starts a system download whenever the article WebView reports a file link, since the WebView
 * does not save files on its own. The hosting activity is reached through the fragment. Before
 * Android Q, if the storage write permission is missing, it only asks for that permission and
 * drops this download. Otherwise it queues a DownloadManager request into the public Downloads
 * folder and shows a toast.
 */
package app.article;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.support.AppUtils;
import com.ixtedor.MainBottomNavActivity;

// The download listener needed for the fact Android WebView doesn't manage itself the download of files
public final class ArticleDownloadListener implements DownloadListener {

    public final WebArticleFragment fragment;

    public ArticleDownloadListener(WebArticleFragment fragment) { this.fragment = fragment; }

    @Override public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // The host must be a MainBottomNavActivity. The result is null once the fragment is
        // detached, and then the download is ignored.
        MainBottomNavActivity activity = (MainBottomNavActivity)fragment.getActivity();
        if(activity != null) {
            // From Q on the permission is not checked at all, so downloads go straight to the
            // queue.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Request code 1. The url is not kept, so after the user grants the permission
                    // this download does not start by itself.
                    activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            } else {
                // The greedy regex replaces everything from the first dot to the last dot with a
                // single dot. For example, "report.final.v2.pdf" becomes "report.pdf", while a
                // name with one dot is left unchanged.
                String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType).replaceAll("[.].*[.]", ".");
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // The system notification stays visible during the download and remains after it
                // completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                dm.enqueue(request);
                AppUtils.showToast(activity, "T\u00e9l\u00e9chargement en cours", Toast.LENGTH_LONG);
            }
        }
    }
}
