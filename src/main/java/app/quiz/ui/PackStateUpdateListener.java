package app.quiz.ui;

import android.content.Context;

import com.ixtedor.quiz.QuizChoiceFragment;
import com.google.android.play.core.assetpacks.AssetPackState;

import services.PackStateListener;

// Listener on the fetched asset pack
public class PackStateUpdateListener implements PackStateListener {

    public final PackFetchSuccessListener owner;

    public PackStateUpdateListener(PackFetchSuccessListener owner) {
        this.owner = owner;
    }

    /**
     * Unregisters itself only when downloadProgress is empty and status() is 4, 5 or 6. Any other state
     * keeps it registered.
     */
    @Override
    public void onPackStateChanged(final Object state) {
        final Context context = owner.fragment.getContext();
        // State handling is skipped while detached, but the unregister check below still runs.
        if (context != null) {
            QuizChoiceFragment.handleAssetPackState(owner.fragment, context, owner.pack, (AssetPackState) state);
        }

        if (owner.fragment.downloadProgress.isEmpty()) {
            if (((AssetPackState) state).status() == 4
                    || ((AssetPackState) state).status() == 6
                    || ((AssetPackState) state).status() == 5) {
                owner.fragment.packManager.unregisterListener(this);
            }
        }
    }
}
