/*
 * Success listener for the pack state fetch. It casts the task result to PackStatesResult, stores
 * it as the adapter's packManager, and then has the adapter redraw every row.
 */
package assets;

import com.ixtedor.assets_manager.ManageAssetsActivity;

import services.PackStatesResult;
import tasks.SuccessListener;
import tasks.Task;

/**
 * Hands the fetched pack states to the list, which then shows each pack's size.
 */
public class PackStatesListener implements SuccessListener<PackStatesResult> {
    public final ManageAssetsActivity activity;

    public PackStatesListener(ManageAssetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(Task task) {
        activity.adapter.packManager = (PackStatesResult) task.getResult();
        activity.adapter.notifyDataSetChanged();
    }
}
