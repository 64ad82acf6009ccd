/*
 * Base for the account screens: the fragments in this package call navigateTo and popBackStack on
 * it, and both sign-in completion paths call checkAccountState.
 */
package app.account2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.billing.BillingHelper;
import app.account.UserSession;
import app.support.AppUtils;

import base.BaseActivity;

public abstract class AuthActivity extends BaseActivity {

    public void showSignIn() {
        navigateTo(new SignInFragment());
    }

    @Deprecated
    public void showSignUp() {
        navigateTo(new SignUpFragment());
    }

    public void checkAccountState() {

        // Returns early, without starting billing, when the account type equals 3 or
        // AppUtils.hasAccess returns false for this activity.
        if (UserSession.getAccountType() == 3 ||
                !AppUtils.hasAccess(this))
            return;

        BillingHelper.runWithBillingReady(this, false, true,
                null);
    }

    public void popBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        manager.popBackStack();
    }

    public abstract void navigateTo(Fragment fragment);
}
