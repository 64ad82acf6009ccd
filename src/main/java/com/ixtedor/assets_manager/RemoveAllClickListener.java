/*
 * Handles the remove-all button by showing a confirmation dialog. Yes goes to
 * ConfirmRemoveAllListener, which reads this object's activity and repository fields, and cancel
 * only dismisses the dialog.
 */
package com.ixtedor.assets_manager;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ixtedor.R;

import delivery.Repository;

public class RemoveAllClickListener implements View.OnClickListener {
    public final ManageAssetsActivity activity;
    public final Repository repository;

    public RemoveAllClickListener(ManageAssetsActivity activity, Repository repository) {
        this.activity = activity;
        this.repository = repository;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Supprimer tous les téléchargements");
        builder.setMessage("Voulez-vous supprimer tous les téléchargements ?");

        // The confirm handler receives this listener itself, so it uses the same activity and
        // repository passed in here.
        builder.setPositiveButton(R.string.oui, new ConfirmRemoveAllListener(this));
        builder.setNeutralButton(R.string.annuler, null);
        builder.show();
    }
}
