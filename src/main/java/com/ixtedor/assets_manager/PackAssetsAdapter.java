/*
 * RecyclerView adapter over a list of AssetPacks. Each row shows the pack title and, when pack
 * states are known, its downloaded size in megabytes. Clicking a row reports the pack to
 * PackActionListener through a DeletePackClickListener. packs, packManager and listener are public
 * fields set from outside.
 */
package com.ixtedor.assets_manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import packs.AssetPack;

import com.ixtedor.R;
import com.google.android.play.core.assetpacks.AssetPackState;

import services.PackStatesResult;

import java.util.ArrayList;
import java.util.List;

public class PackAssetsAdapter extends RecyclerView.Adapter {
    public List<AssetPack> packs = new ArrayList<>();
    /**
     * Null until assigned, and while null every row's size stays blank.
     */
    public PackStatesResult packManager;
    public PackActionListener listener;

    public interface PackActionListener {
        void onDelete(AssetPack assetPack);
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    public static class PackViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView sizeView;

        public PackViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.row_downloaded_asset_pack_name);
            sizeView = itemView.findViewById(R.id.row_downloaded_asset_pack_size);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PackViewHolder h = (PackViewHolder) holder;

        AssetPack pack = packs.get(position);
        String sizeText = null;
        if (packManager != null) {
            AssetPackState state = (AssetPackState) packManager.packStates().get(pack.packName);
            Integer sizeInMb = null;

            if (state != null) {
                // Only a state with error code 0 gets a size; a missing state or any error leaves
                // sizeText null.
                if (state.errorCode() == 0) {
                    double sizeInBytes = state.bytesDownloaded();
                    // The division runs in double and ceil rounds up: 5,500,000 bytes is about
                    // 5.25 MiB and shows as "6 Mo", while 0 bytes shows "0 Mo".
                    sizeInMb = (int) Math.ceil(sizeInBytes / (1024 * 1024));
                }
            }

            if (sizeInMb != null) {
                sizeText = sizeInMb + " Mo";
            }
        }

        h.nameView.setText(pack.title);
        // A null size clears any text left from the row this holder showed before.
        h.sizeView.setText(sizeText);

        // A new listener on each bind keeps a recycled row pointing at its current pack.
        h.itemView.setOnClickListener(new DeletePackClickListener(this, pack));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = androidx.activity.result.AppHelpers.inflate(parent, R.layout.row_downloaded_asset_pack, parent, false);
        return new PackViewHolder(view);
    }
}
