/*
 * Tabbed main screen built on one fragment container. The container starts with a
 * QuizChoiceFragment added without a back stack entry, and every later navigation replaces the
 * container and pushes an entry named after the new fragment's class. updateNavSelection runs on
 * each back stack change and each resume. It uses those entry names to skip fragments still in
 * transition, swaps fiches and account fragments to match current access, and checks the matching
 * tab. onBackPressed lets the shown fragment handle back first, and from a top-level tab it
 * collapses the stack to the initial fragment.
 */
package com.ixtedor;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.account.NotPremiumAccountFragment;
import app.account.PremiumAccountFragment;
import app.account.UserSession;

import analytics.DurationReporter;

import app.article.NewsArticlesFragment;
import app.article.QcmArticlesFragment;
import app.article.WebArticleFragment;

import app.account2.AuthActivity;
import app.account2.ForgotPasswordFragment;
import app.account2.SignInFragment;
import app.account2.SignUpFragment;
import app.account2.WaitingEmailFragment;

import app.billing.BillingHelper;

import com.ixtedor.intersitial.PremiumBenefitsActivity;
import com.ixtedor.quiz.QuizChoiceFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import fiches.FichesFragment;
import fiches.FichesLockedFragment;

import java.util.ArrayList;
import java.util.Calendar;

import navigation.BackPressHandler;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import prefs.AppPrefs;

import premium.PremiumPage;

import app.support.AppUtils;
import app.support.MultiCallback;
import app.support.PreferenceStore;

import sync.VersionResponseHandler;

public class MainBottomNavActivity extends AuthActivity {
    public static final int NO_FLAG = 0;

    public BottomNavigationView bottomNav;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_bottom_nav);

        // Only on a fresh start, because after recreation the fragment manager restores the
        // container and adding again would stack a second QuizChoiceFragment. Since this add has
        // no back stack entry, a count of 0 means the initial fragment is shown.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.main_activity_bottom_nav_container, new QuizChoiceFragment());
            ft.commit();
        }

        bottomNav = findViewById(R.id.main_activity_bottom_navigation);
        // Each tab replaces the container with a fade and pushes one entry; fiches and compte pick
        // the locked or non-premium fragment when hasAccess is false. An unknown id returns false
        // and leaves the selection unchanged.
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_fiches:
                        if (AppUtils.hasAccess(MainBottomNavActivity.this)) {
                            replaceFragmentWithFade(MainBottomNavActivity.this, new FichesFragment());
                        } else {
                            replaceFragmentWithFade(MainBottomNavActivity.this, new FichesLockedFragment());
                        }
                        return true;
                    case R.id.menu_cours:
                        replaceFragmentWithFade(MainBottomNavActivity.this, new QcmArticlesFragment());
                        return true;
                    case R.id.menu_series:
                        replaceFragmentWithFade(MainBottomNavActivity.this, new QuizChoiceFragment());
                        return true;
                    case R.id.menu_articles:
                        replaceFragmentWithFade(MainBottomNavActivity.this, new NewsArticlesFragment());
                        return true;
                    case R.id.menu_compte:
                        if (AppUtils.hasAccess(MainBottomNavActivity.this)) {
                            replaceFragmentWithFade(MainBottomNavActivity.this, new PremiumAccountFragment());
                        } else {
                            replaceFragmentWithFade(MainBottomNavActivity.this, new NotPremiumAccountFragment());
                        }
                        return true;
                }
                return false;
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateNavSelection();
            }
        };
        // After this, every back stack change re-runs updateNavSelection.
        fragmentManager.addOnBackStackChangedListener(backStackListener);

        MultiCallback multiCallback = new MultiCallback(this, 3);

        // enqueue() sends the status request asynchronously, so VersionResponseHandler runs on an
        // OkHttp worker thread and onCreate does not wait for it.
        String statusUrl = getString(R.string.end_point_cep_status);
        OkHttpClient client = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(statusUrl);
        Call call = client.newCall(requestBuilder.build());
        VersionResponseHandler responseHandler = new VersionResponseHandler(multiCallback);
        call.enqueue(responseHandler);

        // The report runs only while no analytics consent value is stored at all (null).
        if (PreferenceStore.getAnalyticsConsent(this) == null) {
            DurationReporter.report(this, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Billing, session and tab state are refreshed on every resume because access may differ
        // from when the shown fragment was chosen.
        BillingHelper.runWithBillingReady(this, false, false, null);

        UserSession.refresh(this);

        updateNavSelection();

        SharedPreferences.Editor editor = AppPrefs.get(this).edit();
        editor.putLong("KEY_LAST_APP_LAUNCHED", Calendar.getInstance().getTimeInMillis());
        editor.apply();

        // The benefits screen opens on every resume where the static sawFirstPage flag is true and
        // the user is not premium.
        if (PremiumBenefitsActivity.sawFirstPage && !AppUtils.isPremium(this)) {
            PremiumBenefitsActivity.launch(this, PremiumPage.CODES_BLANCS);
        }
    }

    public final void updateNavSelection() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_bottom_nav_container);
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // The entry name is a fragment class name, because navigateTo, replaceFragment and
        // replaceFragmentWithFade all name entries that way.
        String top = count > 0 ? getSupportFragmentManager().getBackStackEntryAt(count - 1).getName() : null;

        // Example: the listener can fire while the container still holds QuizChoiceFragment but
        // the top name is already FichesFragment, so the tab is left alone. With count 0 the check
        // is skipped, since the initial fragment has no entry.
        if (count > 0 && currentFragment != null && !currentFragment.getClass().getName().equals(top)) {
            // fragment is still in transition
            return;
        }

        // A fiches fragment that no longer matches access is popped and the method returns; the
        // pop changes the back stack, so the listener runs this method again.
        boolean hasAccess = AppUtils.hasAccess(this);
        if (currentFragment instanceof FichesFragment && !hasAccess) {
            popBackStack();
            return;
        }
        if (currentFragment instanceof FichesLockedFragment && hasAccess) {
            popBackStack();
            return;
        }
        // Read again; only an account fragment that does not match hasAccess is swapped, and a
        // matching one is left as it is.
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_bottom_nav_container);
        if (currentFragment instanceof NotPremiumAccountFragment || currentFragment instanceof PremiumAccountFragment) {
            if (AppUtils.hasAccess(this) && !(currentFragment instanceof PremiumAccountFragment)) {
                replaceFragment(new PremiumAccountFragment());
            } else if (!AppUtils.hasAccess(this) && !(currentFragment instanceof NotPremiumAccountFragment)) {
                replaceFragment(new NotPremiumAccountFragment());
            }
        }
        // commit() only schedules a transaction, so right after replaceFragment this can still
        // return the old account fragment; both account types map to menu_compte, so the checked
        // tab is right either way.
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_bottom_nav_container);
        if (currentFragment instanceof FichesLockedFragment) {
            bottomNav.getMenu().findItem(R.id.menu_fiches).setChecked(true);
        } else if (currentFragment instanceof WebArticleFragment) {
            // A web article checks cours when it is a QCM article and articles otherwise.
            if (((WebArticleFragment) currentFragment).isQcmArticle()) {
                bottomNav.getMenu().findItem(R.id.menu_cours).setChecked(true);
            } else {
                bottomNav.getMenu().findItem(R.id.menu_articles).setChecked(true);
            }
        } else if (currentFragment instanceof QuizChoiceFragment) {
            bottomNav.getMenu().findItem(R.id.menu_series).setChecked(true);
        } else if (currentFragment instanceof NewsArticlesFragment) {
            bottomNav.getMenu().findItem(R.id.menu_articles).setChecked(true);
        } else if (currentFragment instanceof QcmArticlesFragment) {
            bottomNav.getMenu().findItem(R.id.menu_cours).setChecked(true);
        } else if (currentFragment instanceof FichesFragment) {
            bottomNav.getMenu().findItem(R.id.menu_fiches).setChecked(true);
        } else if (currentFragment instanceof NotPremiumAccountFragment
                || currentFragment instanceof PremiumAccountFragment
                || currentFragment instanceof SignInFragment
                || currentFragment instanceof ForgotPasswordFragment
                || currentFragment instanceof SignUpFragment
                || currentFragment instanceof WaitingEmailFragment) {
            // Sign-in, sign-up, forgot-password and waiting-email screens belong to the account
            // tab; any fragment not listed leaves the checked tab unchanged.
            bottomNav.getMenu().findItem(R.id.menu_compte).setChecked(true);
        }
    }

    @Override
    public void navigateTo(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_activity_bottom_nav_container, fragment);
        // The entry name must be the class name, since updateNavSelection compares it with the
        // shown fragment's class.
        ft.addToBackStack(fragment.getClass().getName());
        ft.commit();
    }

    public final void replaceFragment(Fragment fragment) {
        // Unlike navigateTo, popBackStack() is called before the replacement is pushed under the
        // new class name.
        popBackStack();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_activity_bottom_nav_container, fragment);
        ft.addToBackStack(fragment.getClass().getName());
        ft.commit();
    }

    public static void replaceFragmentWithFade(MainBottomNavActivity activity, Fragment fragment) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The arguments are enter, exit, popEnter and popExit: the incoming fragment fades in on
        // push and on pop, and 0 gives the outgoing fragment no animation.
        ft.setCustomAnimations(R.anim.fade_in, 0, R.anim.fade_in, 0);
        ft.replace(R.id.main_activity_bottom_nav_container, fragment);
        ft.addToBackStack(fragment.getClass().getName());
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_bottom_nav_container);
        // The shown fragment gets back first if it implements BackPressHandler, and a true result
        // consumes the press.
        if (fragment instanceof BackPressHandler) {
            BackPressHandler browseFragment = (BackPressHandler) fragment;

            if (browseFragment.handleBackPressed()) {
                return;
            }
        }

        // Example: initial Quiz, then cours, then fiches; back on fiches pops every entry
        // including the first, leaving the initial QuizChoiceFragment. Other fragments, such as a
        // WebArticleFragment, fall through to super, which pops one entry or finishes when the
        // stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Fragment newFragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_bottom_nav_container);

            if (newFragment instanceof QuizChoiceFragment ||
                    newFragment instanceof NewsArticlesFragment ||
                    newFragment instanceof QcmArticlesFragment ||
                    newFragment instanceof FichesFragment ||
                    newFragment instanceof FichesLockedFragment ||
                    newFragment instanceof NotPremiumAccountFragment ||
                    newFragment instanceof PremiumAccountFragment) {
                // a top-level tab is shown: pop the whole back stack to return to the initial fragment
                getSupportFragmentManager().popBackStack(getSupportFragmentManager().getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For request code 1, a denial or a cancelled request shows an explanation dialog, and the
        // request is not retried.
        if (requestCode == 1) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) { // If user interaction was interrupted, the permission request is cancelled and you receive empty arrays
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Impossible de télécharger le fichier");
                builder.setMessage("Pour pouvoir télécharger le fichier, l'application doit pouvoir accéder aux fichiers de votre appareil.");
                builder.setNegativeButton(R.string.j_ai_compris, null);
                builder.show();
            }
        }
    }
}
