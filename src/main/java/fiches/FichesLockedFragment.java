/*
 * Reuses the activity_fiches layout inside a fragment and points both subscription buttons at one
 * shared listener that launches PdvAcademyActivity with code 1.
 */
package fiches;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixtedor.R;
import com.ixtedor.pdv_produits.PdvAcademyActivity;

/**
 * Fiches tab for users without access: the same upsell as FichesActivity, whose two buttons open
 * the academy sales screen.
 */
public class FichesLockedFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fiches, container, false);
        // The context is fetched on each click through requireContext, which needs the fragment to
        // be attached at that moment.
        View.OnClickListener onSubscriptionClickListener = v -> PdvAcademyActivity.launch(requireContext(), 1);
        view.findViewById(R.id.activity_fiches_subscription_button_1).setOnClickListener(onSubscriptionClickListener);
        view.findViewById(R.id.activity_fiches_subscription_button_2).setOnClickListener(onSubscriptionClickListener);
        return view;
    }
}
