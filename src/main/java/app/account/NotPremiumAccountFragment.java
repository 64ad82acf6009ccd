/*
 * Builds the account screen for users without premium and keeps its greeting and sign-in link in
 * step with the current UserSession. onCreateView inflates the layout, keeps the greeting and
 * login views in fields, and wires four click targets to NotPremiumClickListener and
 * AccountClickListener by kind. onResume then reads UserSession.getCurrent() each time the screen
 * comes back. It relies on those fields, so it must follow view creation.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class NotPremiumAccountFragment extends Fragment {
    public static final int DEFAULT_INDEX;
    public TextView greetingText;
    public TextView loginButton;

    static {
        DEFAULT_INDEX = 0;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(com.ixtedor.R.layout.fragment_compte_not_premium_v2, container, false);
        this.greetingText = (TextView) inflate.findViewById(com.ixtedor.R.id.fragment_compte_not_premium_v2_devenir_text_prenom);
        View findViewById = inflate.findViewById(com.ixtedor.R.id.fragment_compte_not_premium_v2_devenir_premium_card_view);
        Button button = (Button) inflate.findViewById(com.ixtedor.R.id.fragment_compte_not_premium_v2_devenir_premium_button);
        this.loginButton = (TextView) inflate.findViewById(com.ixtedor.R.id.fragment_compte_not_premium_v2_connecter_button);
        ImageButton imageButton = (FloatingActionButton) inflate.findViewById(com.ixtedor.R.id.fragment_compte_not_premium_v2_settings_floating_button);
        // The card (NotPremiumClickListener kind 0) and the premium button (AccountClickListener
        // kind 0) both launch PdvAcademyActivity with 6 from the host activity.
        findViewById.setOnClickListener(new NotPremiumClickListener(this, 0));
        button.setOnClickListener(new AccountClickListener(this, 0));
        // Kind 1 opens sign-in through the host activity; the settings button then uses
        // AccountClickListener kind 1 to start SettingsActivity.
        this.loginButton.setOnClickListener(new NotPremiumClickListener(this, 1));
        imageButton.setOnClickListener(new AccountClickListener(this, 1));
        return inflate;
    }

    // Refreshes the greeting and the login button from the current session
    @Override
    public void onResume() {
        super.onResume();
        UserSession userSession = UserSession.getCurrent();
        // getCurrent also clears and returns null for a session whose exp claim has passed, so an
        // expired login shows the plain greeting and the link again.
        if (userSession != null) {
            // The first name comes from the JWT's firstname claim; the link is hidden because the
            // user is already signed in.
            this.greetingText.setText(androidx.activity.result.AppHelpers.builderOf("Bonjour ").append(userSession.profile.firstName).toString());
            this.loginButton.setVisibility(View.GONE);
            return;
        }
        this.greetingText.setText("Bonjour");
        this.loginButton.setVisibility(View.VISIBLE);
    }
}
