/*
 * Positive button of the remove-all dialog: requests removal of every AssetPack constant marked
 * removable, whether downloaded or not, then finishes the activity.
 */
package com.ixtedor.assets_manager;

import android.content.DialogInterface;

import packs.AssetPack;

import delivery.Repository;

public class ConfirmRemoveAllListener implements DialogInterface.OnClickListener {
    public final RemoveAllClickListener parent;

    public ConfirmRemoveAllListener(RemoveAllClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RemoveAllClickListener outer = parent;
        Repository repository = outer.repository;
        // No listener is attached to these removals, unlike the single-pack delete, so finish()
        // follows straight after the requests.
        for (AssetPack pack : AssetPack.values()) {
            if (pack.removable) {
                repository.removePack(pack.packName);
            }
        }
        parent.activity.finish();
    }
}
