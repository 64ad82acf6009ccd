/*
 * Reacts to the outcome of a RefreshJwtTask started for MainActivity. A network failure offers a
 * retry or offline mode. An HTTP 403 only lets the user acknowledge and be logged out, while other
 * HTTP errors offer a retry or ignoring the failure. The buttons are RetryClickListener and
 * DialogActionListener objects holding this handler, and the stored token lets a retry start a
 * fresh refresh. A successful refresh loads series results through ProgressLoader with a kind-0
 * MultiCallback, whose onComplete opens the main bottom navigation.
 */
package app.support;

import com.ixtedor.MainActivity;
import com.ixtedor.R;

import sync.ProgressLoader;
import sync.RefreshJwtTask;

import app.account.UserSession;

public class ConnectionErrorHandler implements RefreshJwtTask.RefreshCallback {

    public final MainActivity activity;
    public final String token;

    public ConnectionErrorHandler(MainActivity activity, String token) {
        this.activity = activity;
        this.token = token; }

    @Override
    public void onNetworkError() {
        if (this.activity.isFinishing()) {
            return;
        }
        this.activity.ready = true;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.connexion_impossible);
        builder.setMessage(R.string.pas_de_connexion_internet_ou_service_indisponible);
        builder.setPositiveButton(R.string.reessayer, new RetryClickListener(this, this.token, 1));
        builder.setNegativeButton(R.string.mode_hors_ligne, new DialogActionListener(this, 2));
        // The dialog cannot be cancelled, so it closes only through a button that retries or opens
        // the main screen.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onHttpError(int statusCode) {
        if (this.activity.isFinishing()) {
            return;
        }
        this.activity.ready = true;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.activity);
        // Status 403 maps to DialogActionListener action 0, which logs the user out.
        if (statusCode != 403) {
            builder.setTitle("Une erreur est survenue");
            String message = androidx.activity.result.AppHelpers.codedErrorMessage(9, this.activity, statusCode);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.reessayer, new RetryClickListener(this, this.token, 0));
            builder.setNegativeButton(R.string.ignorer, new DialogActionListener(this, 1));
        } else {
            builder.setTitle(R.string.connexion_impossible);
            builder.setMessage(R.string.connexion_impossible_veuillez_vous_reconnecter_via_mon_compte);
            builder.setNegativeButton(R.string.j_ai_compris, new DialogActionListener(this, 0));
        }
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onRefreshed() {
        ProgressLoader.fetchSeriesResults(this.activity, UserSession.getCurrent(), new MultiCallback(this, 0));
    }
}
