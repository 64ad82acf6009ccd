/*
 * Handles clicks for a NotPremiumAccountFragment. Kind 0 launches PdvAcademyActivity with 6 from
 * the host MainBottomNavActivity, and any other kind asks that activity to show sign-in.
 */
package app.account;

import android.view.View;

import app.account2.AuthActivity;

import com.ixtedor.MainBottomNavActivity;
import com.ixtedor.pdv_produits.PdvAcademyActivity;

public final class NotPremiumClickListener implements View.OnClickListener {
    public final int kind;
    public final NotPremiumAccountFragment fragment;

    public NotPremiumClickListener(NotPremiumAccountFragment accountFragment, int switchingField) {
        this.kind = switchingField;
        this.fragment = accountFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // The cast requires the fragment to sit in MainBottomNavActivity; a null result
                // means the fragment is detached, and the click is dropped.
                MainBottomNavActivity activity = (MainBottomNavActivity) this.fragment.getActivity();
                if (activity != null) {
                    PdvAcademyActivity.launch(activity, 6);
                }
                return;
            }
            default: {
                AuthActivity activity = (MainBottomNavActivity) this.fragment.getActivity();
                if (activity != null) {
                    activity.showSignIn();
                }
                return;
            }
        }
    }
}
