package app.account;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import com.ixtedor.R;

import prefs.AppPrefs;

import app.session.SessionState;

import app.support.AppUtils;
import app.support.PreferenceStore;

import sync.RefreshJwtTask;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logged-in user session, decoded from a JWT and stored in the preferences.
 */
public class UserSession {

    /**
     * Shared by the whole process; null when logged out, and cleared by getCurrent once expired.
     */
    public static UserSession current;

    public String refreshToken;
    /**
     * JWT "exp" claim, in seconds since the epoch, always compared against currentTimeMillis /
     * 1000.
     */
    public final long expiresAt;
    public final String jwt;
    public final UserProfile profile;

    public UserSession(String refreshToken, String jwt) throws JSONException {
        this.refreshToken = refreshToken;
        this.jwt = jwt;
        // The second dot-separated segment is the payload; a token without a dot throws
        // ArrayIndexOutOfBoundsException rather than JSONException.
        String payload = jwt.split("\\.")[1];
        JSONObject claims = new JSONObject(new String(Base64.decode(payload, Base64.URL_SAFE), StandardCharsets.UTF_8));
        expiresAt = claims.getLong("exp");
        JSONObject data = claims.getJSONObject("data");
        // A missing or null premium_from gives null; any other missing claim throws JSONException.
        Long premiumTimestamp = data.isNull("premium_from") ? null : data.getLong("premium_from");
        profile = new UserProfile(
                data.getLong("id"),
                data.getString("email"),
                data.getString("name"),
                data.getString("firstname"),
                data.getBoolean("premium"),
                premiumTimestamp
        );
    }

    /**
     * Opens a new session from the given tokens and stores them in the preferences.
     *
     * @param refreshToken refresh token
     * @param jwt          connexion token
     * @throws JSONException when the JWT payload can't be parsed
     */
    public static void login(Context context, String refreshToken, String jwt) throws JSONException {
        current = new UserSession(refreshToken, jwt);
        // restore leaves this flag untouched.
        SessionState.loaded = false;
        // With a null context the session lives only in memory, so restore will not find it later.
        if (context != null) {
            AppPrefs.get(context).edit().putString("KEY_REFRESH_TOKEN", refreshToken).apply();
            AppPrefs.get(context).edit().putString("KEY_JWT", jwt).apply();
            PreferenceStore.setSubscribed(context, current.profile.premium);
        }
    }

    /**
     * @return current UserSession, or null when not logged in or expired
     */
    public static UserSession getCurrent() {
        // Only the in-memory session is dropped; the stored tokens stay until logout.
        if (current != null && current.expiresAt < System.currentTimeMillis() / 1000)
            current = null;
        return current;
    }

    public static int getAccountType() {
        UserSession userSession = getCurrent();
        // 3 for premium, 2 for logged in without premium, 1 without a valid session.
        return userSession != null ?
                userSession.profile.premium ? 3 : 2 :
                1;
    }

    /**
     * Restore the login without setting the {@link SessionState#loaded} flag.
     *
     * @param context context used to read the preferences.
     */
    public static void restore(Context context) {
        // No expiry check here; a parse failure leaves current unchanged.
        String refreshToken = AppPrefs.get(context).getString("KEY_REFRESH_TOKEN", null);
        String jwt = AppPrefs.get(context).getString("KEY_JWT", null);
        if (refreshToken != null && jwt != null) {
            try {
                current = new UserSession(refreshToken, jwt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores the session if needed and renews the JWT when it expires within two hours.
     *
     * @param context context used to read the preferences.
     */
    public static void refresh(Context context) {
        if (current == null) {
            restore(context);
        }
        long now = System.currentTimeMillis() / 1000;
        // Refreshes within 7200 s of expiry: exp = now + 3600 refreshes, exp = now + 10000 does
        // not; an already expired session also refreshes because current is read directly.
        if (current != null && current.expiresAt < now + 60 * 60 * 2) {
            new RefreshJwtTask(context, current.refreshToken, new RefreshJwtTask.RefreshCallback() {
                @Override
                public void onRefreshed() {
                }

                @Override
                public void onHttpError(int statusCode) {
                    // Only 403 ends the session; other HTTP and network errors keep it.
                    if (statusCode == 403) {
                        AppUtils.showToast(context, context.getString(R.string.vous_etes_plus_connecte), Toast.LENGTH_LONG);
                        logout(context);
                    }
                }

                @Override
                public void onNetworkError() {
                }
            }).execute();
        }
    }

    public static void logout(Context context) {
        // Clears the in-memory session, both stored tokens and the subscribed flag.
        current = null;
        AppPrefs.get(context).edit().remove("KEY_REFRESH_TOKEN").apply();
        AppPrefs.get(context).edit().remove("KEY_JWT").apply();
        PreferenceStore.setSubscribed(context, false);
    }
}
