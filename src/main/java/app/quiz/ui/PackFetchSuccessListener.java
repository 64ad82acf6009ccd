/*
 * Success callback for a pack fetch that starts following the pack's later states by registering a
 * PackStateUpdateListener on the fragment's packManager.
 */
package app.quiz.ui;

import com.ixtedor.quiz.QuizChoiceFragment;

import packs.AssetPack;
import tasks.OnSuccessListener;

// Listener on the fetch of the asset pack
public class PackFetchSuccessListener implements OnSuccessListener {

    public final QuizChoiceFragment fragment;
    public final AssetPack pack;

    public PackFetchSuccessListener(QuizChoiceFragment fragment, AssetPack pack) {
        this.fragment = fragment;
        this.pack = pack;
    }

    @Override
    public void onSuccess(final Object result) {
        // A new listener is registered on each success, and it reaches the fragment and pack
        // through this object.
        fragment.packManager.registerListener(new PackStateUpdateListener(this));
    }

}
