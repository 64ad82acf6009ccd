/*
 * Opens FichesActivity from the adapter's stored context whenever a click arrives, ignoring which
 * view was clicked. The context must be able to start an activity: a non-activity context needs
 * the new-task flag, which is not set here.
 */
package app.pdv;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixtedor.fiches.FichesActivity;

public class FeatureClickListener implements View.OnClickListener{

    public final FeatureAdapter adapter;

    public FeatureClickListener(FeatureAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Context context = adapter.context;
        Intent fichesIntent = new Intent(context, FichesActivity.class);
        context.startActivity(fichesIntent);
    }
}
