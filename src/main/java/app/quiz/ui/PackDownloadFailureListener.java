/*
 * Failure callback for a pack download that shows the user a long toast with the pack's
 * displayName followed by a fixed French failure text.
 */
package app.quiz.ui;

import android.content.Context;
import android.widget.Toast;

import com.ixtedor.quiz.QuizChoiceFragment;

import packs.AssetPack;
import tasks.OnFailureListener;

public class PackDownloadFailureListener implements OnFailureListener {

    public final QuizChoiceFragment fragment;
    public final AssetPack pack;

    public PackDownloadFailureListener(final QuizChoiceFragment fragment, final AssetPack pack) {
        this.fragment = fragment;
        this.pack = pack;
    }

    @Override
    public void onFailure(Exception exception) {
        // getContext is null once the fragment is detached, so in that case no toast is shown and
        // the failure passes silently.
        final Context context = fragment.getContext();
        if (context != null) {
            app.support.AppUtils.showToast(context, pack.displayName + " : le téléchargement a échoué", Toast.LENGTH_LONG);
        }
    }
}
