/*
 * Routes clicks by the integer given at construction. Kind 0 asks the MainBottomNavActivity
 * hosting a PremiumAccountFragment to show sign-in. Any other kind starts FichesWebViewActivity
 * from a FichesFragment's context.
 */
package app.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.account2.AuthActivity;

import com.ixtedor.MainBottomNavActivity;
import com.ixtedor.fiches.FichesWebViewActivity;

import fiches.FichesFragment;

/**
 * Click handler shared by the premium account and fiches fragments; {@link #kind} selects the action.
 */
public final class FichesClickListener implements View.OnClickListener {

    public final int kind;
    /**
     * Cast per branch: a PremiumAccountFragment for kind 0 and a FichesFragment otherwise; a
     * mismatch throws ClassCastException.
     */
    public final Object target;;

    public FichesClickListener(Fragment fragment, int switchingField) {
        this.kind = switchingField;
        this.target = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // The assignment compiles because MainBottomNavActivity is an AuthActivity, and
                // only showSignIn is needed here; the result is null when the fragment is
                // detached.
                AuthActivity activity = (MainBottomNavActivity) ((PremiumAccountFragment) this.target).getActivity();
                if (activity != null) {
                    activity.showSignIn();
                }
                return;
            }
            default: {
                Context context = ((FichesFragment) this.target).getContext();
                if (context != null) {
                    int i = FichesWebViewActivity.DEFAULT_VALUE;
                    context.startActivity(new Intent(context, FichesWebViewActivity.class));
                    return;
                }
            }
        }
    }
}
