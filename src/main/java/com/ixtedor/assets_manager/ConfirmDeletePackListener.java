/*
 * Positive button of the single-pack delete dialog. It ignores the button value, asks the
 * repository to remove this pack by its pack name, and attaches a PackRemovedListener holding the
 * activity and repository to the removal result.
 */
package com.ixtedor.assets_manager;

import android.content.DialogInterface;

import packs.AssetPack;
import assets.PackRemovedListener;

import delivery.Repository;

public class ConfirmDeletePackListener implements DialogInterface.OnClickListener {
    public final ManageAssetsActivity activity;
    public final Repository repository;
    public final AssetPack pack;

    public ConfirmDeletePackListener(ManageAssetsActivity activity, Repository repository, AssetPack pack) {
        this.activity = activity;
        this.repository = repository;
        this.pack = pack;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        repository.removePack(pack.packName).addListener(new PackRemovedListener(activity, repository));
    }
}
