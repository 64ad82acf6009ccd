/*
 * Dialog click handler that starts a download of the stored pack through
 * QuizChoiceFragment.downloadPack, passing false as the last argument.
 */
package app.quiz.ui;

import android.content.DialogInterface;

import com.ixtedor.quiz.QuizChoiceFragment;

import packs.AssetPack;

public class DeclineDialogClickListener implements DialogInterface.OnClickListener {

    public final QuizChoiceFragment fragment;
    public final AssetPack pack;

    public DeclineDialogClickListener(final QuizChoiceFragment fragment, final AssetPack pack) {
        this.fragment = fragment;
        this.pack = pack;
    }

    /**
     * The dialog and button index are ignored, so any button given this listener makes the same
     * call.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // download
        QuizChoiceFragment.downloadPack(fragment, pack, false);
    }

}
