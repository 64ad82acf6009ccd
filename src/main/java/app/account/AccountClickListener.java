/*
 * Routes clicks from the account screens by an integer fixed at construction. Kind 0 opens
 * PdvAcademyActivity with 6 from a NotPremiumAccountFragment's host activity. Kind 1 opens
 * SettingsActivity from that fragment. Any other kind opens SettingsActivity from a
 * PremiumAccountFragment. Each branch casts the stored fragment to the class it expects.
 */
package app.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixtedor.MainBottomNavActivity;
import com.ixtedor.pdv_produits.PdvAcademyActivity;
import com.ixtedor.settings.SettingsActivity;

/**
 * Click handler shared by the account fragments; {@link #kind} selects the action.
 */
public final class AccountClickListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick and also fixes which fragment class target is cast to, so kind
     * and fragment type must match or the cast throws ClassCastException.
     */
    public final int kind;
    /**
     * Held as Object and cast per branch: it must be a NotPremiumAccountFragment for kinds 0 and
     * 1, and a PremiumAccountFragment otherwise.
     */
    public final Object target;;

    public AccountClickListener(Fragment fragment, int switchingField) {
        this.kind = switchingField;
        this.target = fragment;
    }

    @Override  // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // The host is cast to MainBottomNavActivity, so the fragment must live there;
                // getActivity returns null once the fragment is detached, and the click is then
                // ignored.
                MainBottomNavActivity activity = (MainBottomNavActivity) ((NotPremiumAccountFragment) this.target).getActivity();
                if (activity != null) {
                    PdvAcademyActivity.launch(activity, 6);
                }
                return;
            }
            case 1: {
                Context context = ((NotPremiumAccountFragment) this.target).getContext();
                if (context != null) {
                    int i = SettingsActivity.DEFAULT_FLAGS;
                    context.startActivity(new Intent(context, SettingsActivity.class));
                }
                return;
            }
            default: {
                // Covers kind 2, as PremiumAccountFragment sets it, and any other value.
                Context context = ((PremiumAccountFragment) this.target).getContext();
                if (context != null) {
                    int i = SettingsActivity.DEFAULT_FLAGS;
                    context.startActivity(new Intent(context, SettingsActivity.class));
                    return;
                }
                return;
            }
        }
    }
}
