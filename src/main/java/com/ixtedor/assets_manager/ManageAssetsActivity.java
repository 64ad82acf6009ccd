/*
 * Lists downloaded removable asset packs and lets the user delete one or all of them.
 * refreshAssets pushes the result of getVisiblePacks into the PackAssetsAdapter and toggles the
 * empty message. A row click opens a confirm dialog whose yes button goes to
 * ConfirmDeletePackListener, and the remove-all button goes through RemoveAllClickListener. Every
 * listener here shares one Repository from RepositoryFactory, and pack states are requested once
 * at startup and handed to PackStatesListener.
 */
package com.ixtedor.assets_manager;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import packs.AssetPack;
import assets.PackStatesListener;

import base.BaseActivity;

import com.ixtedor.R;

import delivery.Repository;
import delivery.RepositoryFactory;

import java.util.ArrayList;
import java.util.List;

public class ManageAssetsActivity extends BaseActivity {
    public static final int NO_FLAG = 0;

    public RecyclerView recyclerView;
    public PackAssetsAdapter adapter;

    public Button removeAllButton;
    public TextView noDownloadsMessage;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_manage_assets);

        recyclerView = findViewById(R.id.activity_manage_assets_recycler_view);
        removeAllButton = findViewById(R.id.activity_manage_assets_remove_all_downloads);
        noDownloadsMessage = findViewById(R.id.activity_manage_assets_no_downloads_message);

        final Repository repository = RepositoryFactory.get(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(new ColorDrawable(Color.WHITE));
        recyclerView.addItemDecoration(decoration);

        adapter = new PackAssetsAdapter();
        // Set before the adapter is attached; each row click builds a new dialog, and the neutral
        // cancel button has no listener, so it only dismisses.
        adapter.listener = new PackAssetsAdapter.PackActionListener() {
            @Override
            public void onDelete(AssetPack pack) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ManageAssetsActivity.this);
                builder.setTitle(pack.title);
                builder.setMessage("Voulez-vous supprimer ce téléchargement ?");

                builder.setPositiveButton(R.string.oui, new ConfirmDeletePackListener(ManageAssetsActivity.this, repository, pack));
                builder.setNeutralButton(R.string.annuler, null);
                builder.show();
            }
        };
        recyclerView.setAdapter(adapter);

        removeAllButton.setOnClickListener(new RemoveAllClickListener(this, repository));

        // The adapter must exist before this call because refreshAssets writes its packs field.
        refreshAssets(repository);

        // The visible list is computed again here, and only those pack names go into the state
        // request.
        List<AssetPack> packs = getVisiblePacks(repository);

        ArrayList<String> packNames = new ArrayList<>();
        for (AssetPack pack : packs) {
            packNames.add(pack.packName);
        }
        repository.getPackStates(packNames).addListener(new PackStatesListener(this));
    }

    /**
     * Keeps AssetPack declaration order; a pack must be both removable and downloaded to appear.
     */
    public final List<AssetPack> getVisiblePacks(Repository repository) {
        List<AssetPack> packs = new ArrayList<>();
        for (AssetPack pack : AssetPack.values()) {
            if (pack.removable && pack.isDownloaded(repository)) {
                packs.add(pack);
            }
        }
        return packs;
    }

    public final void refreshAssets(Repository repository) {
        List<AssetPack> packs = getVisiblePacks(repository);

        adapter.packs = packs;
        // notifyDataSetChanged rebinds every row, so the list is always fully replaced, never
        // patched.
        adapter.notifyDataSetChanged();

        // An empty list shows the no-downloads message, while the remove-all button stays visible
        // either way.
        if (packs.isEmpty()) {
            noDownloadsMessage.setVisibility(View.VISIBLE);
        } else {
            noDownloadsMessage.setVisibility(View.GONE);
        }
    }
}
