/*
 * Inflates the fiches layout and gives its single button a FichesClickListener built with this
 * fragment and kind 1, then returns the view for the tab.
 */
package fiches;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.account.FichesClickListener;
import com.ixtedor.R;

/**
 * Fiches tab for users with access: its button opens the fiches viewer.
 */
public class FichesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fiches, container, false);
        view.findViewById(R.id.fragment_fiches_button).setOnClickListener(new FichesClickListener(this, 1));
        return view;
    }
}
