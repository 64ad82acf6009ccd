/*
 * Success listener for a pack removal task. When the task completes, it asks ManageAssetsActivity
 * to rebuild its asset list from the repository given at construction. The task's Void result is
 * not read.
 */
package assets;

import com.ixtedor.assets_manager.ManageAssetsActivity;

import delivery.Repository;
import tasks.SuccessListener;
import tasks.Task;

/**
 * Once a pack is removed, the list of downloads is built again.
 */
public class PackRemovedListener implements SuccessListener<Void> {
    public final ManageAssetsActivity activity;
    public final Repository repository;

    public PackRemovedListener(ManageAssetsActivity activity, Repository repository) {
        this.activity = activity;
        this.repository = repository;
    }

    @Override
    public void onTaskComplete(Task task) {
        activity.refreshAssets(repository);
    }
}
