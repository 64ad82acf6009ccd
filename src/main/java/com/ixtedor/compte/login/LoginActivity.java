/*
 * Hosts the account screens. On creation it loads the login layout and calls showSignUp.
 * navigateTo swaps each screen given to it into the container, and the activity closes itself on
 * back press or when checkAccountState is called.
 */
package com.ixtedor.compte.login;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.account2.AuthActivity;

import com.ixtedor.R;

/**
 * Connexion à un compte.
 */
@Deprecated
public class LoginActivity extends AuthActivity {

    /**
     * Back finishes the whole activity, so the entries navigateTo pushes onto the back stack are
     * never popped one at a time by the back key.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        showSignUp();
    }

    @Override
    public void navigateTo(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.activity_login_container, fragment);
        // The back stack entry is named by the fragment's class name, so entries can be found by
        // class.
        ft.addToBackStack(fragment.getClass().getName());
        ft.commit();
    }

    @Override
    public void checkAccountState() {
        finish();
    }
}
