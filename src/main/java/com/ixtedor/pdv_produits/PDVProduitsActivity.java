/*
 * Hosts the PDV products list for sessions whose account type is not 3. onCreate reads a position
 * and a button index from the launching intent, hands them to a PdvProductsFragment placed in the
 * container, and registers a back-stack listener. navigateTo swaps later fragments into the same
 * container and pushes each one onto the back stack, which is what triggers that listener.
 * onResume refreshes UserSession so that later account-type checks see current data.
 */
package com.ixtedor.pdv_produits;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.account.UserSession;
import app.account2.AuthActivity;
import app.pdv.PdvProductsFragment;

import com.ixtedor.R;

import q.PurchaseSourceIndex;

/**
 * Affiche la liste des produits PDV.
 */
@Deprecated
public class PDVProduitsActivity extends AuthActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdv_produits);

        // L'Activité n'est pas affichée dans l'état de compte 3
        if (UserSession.getAccountType() == 3) {
            // finish() only schedules the close, and onCreate then returns without adding any
            // fragment.
            finish();
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                // An intent without extras carries neither key, so the activity refuses to start
                // rather than open with default values.
                throw new IllegalArgumentException("You must use 'startActivity' to start the activity");
            }
            int position = extras.getInt("KEY_POSITION");
            // The extra holds an index into the array returned by purchaseSources, not the source
            // itself. PdvAcademyActivity.launch uses the same key convention and stores its
            // argument minus one.
            int fromButton = androidx.activity.result.AppHelpers.purchaseSources()[extras.getInt("KEY_FROM_BUTTON")];

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            Fragment initialFragment = new PdvProductsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_POSITION", position);
            // The fragment receives the value converted by PurchaseSourceIndex.of, not the raw extra.
            bundle.putInt("KEY_FROM_BUTTON", PurchaseSourceIndex.of(fromButton));
            initialFragment.setArguments(bundle);

            transaction.add(R.id.activity_pdv_produits_container, initialFragment);
            transaction.commit();

            // Ferme l'Activité lors d'un changement de la pile arrière si l'état de compte l'exige
            fragmentManager = getSupportFragmentManager();
            // Runs on every push or pop. A session whose account type has become 3 while this
            // screen is open, for example after the refresh in onResume, closes the activity at
            // the next navigation.
            FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    if (UserSession.getAccountType() == 3) {
                        PDVProduitsActivity.this.finish();
                    }
                }
            };
            fragmentManager.addOnBackStackChangedListener(backStackListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UserSession.refresh(this);
    }

    @Override
    public void navigateTo(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.activity_pdv_produits_container, fragment);
        // Tagging the entry with the fragment's class name lets Back pop it and restore the
        // previous fragment. Each push or pop also runs the listener registered in onCreate.
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }
}
