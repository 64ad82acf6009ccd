/*
 * Click handler made for each bound row: passes its pack to the adapter's PackActionListener, read
 * at click time, and does nothing when none is set.
 */
package com.ixtedor.assets_manager;

import android.view.View;

import packs.AssetPack;

public class DeletePackClickListener implements View.OnClickListener {
    public final PackAssetsAdapter adapter;
    public final AssetPack pack;

    public DeletePackClickListener(PackAssetsAdapter adapter, AssetPack pack) {
        this.adapter = adapter;
        this.pack = pack;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onDelete(pack);
        }
    }
}
