/*
 * Builds the account screen for premium users. onCreateView inflates the layout, keeps the
 * greeting and login views, binds the login link to FichesClickListener kind 0 (sign-in) and binds
 * the settings button to AccountClickListener kind 2 (SettingsActivity). onResume, run after view
 * creation each time the screen resumes, sets the greeting from UserSession.getCurrent(). It shows
 * the login link only when no unexpired session exists.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class PremiumAccountFragment extends Fragment {
    public static final int DEFAULT_INDEX = 0;
    public TextView greetingText;
    public TextView loginButton;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.ixtedor.R.layout.fragment_compte_premium_v2, container, false);
        greetingText = (TextView) view.findViewById(com.ixtedor.R.id.fragment_compte_premium_v2_text_prenom);
        loginButton = (TextView) view.findViewById(com.ixtedor.R.id.fragment_compte_premium_v2_connecter_button);
        FloatingActionButton settingsButton = (FloatingActionButton) view.findViewById(com.ixtedor.R.id.fragment_compte_premium_v2_settings_floating_button);
        loginButton.setOnClickListener(new FichesClickListener(this, 0));
        // Kind 2 falls into AccountClickListener's default branch, the only branch that casts its
        // target to PremiumAccountFragment.
        settingsButton.setOnClickListener(new AccountClickListener(this, 2));
        return view;
    }

    // Refreshes the greeting and the login button from the current session
    @Override
    public void onResume() {
        super.onResume();
        UserSession session = UserSession.getCurrent();
        if (session != null) {
            greetingText.setText(androidx.activity.result.AppHelpers.builderOf("Bonjour ").append(session.profile.firstName).toString());
            loginButton.setVisibility(View.GONE);
        } else {
            greetingText.setText("Bonjour");
            loginButton.setVisibility(View.VISIBLE);
        }
    }
}
