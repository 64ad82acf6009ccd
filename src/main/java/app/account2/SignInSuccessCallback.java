/*
 * Last step of a sign-in from the sign-in screen, run once ProgressLoader finishes: it confirms
 * with a toast, pops the back stack and lets AuthActivity.checkAccountState decide whether billing
 * setup runs.
 */
package app.account2;

import android.widget.Toast;

import com.ixtedor.R;

import app.support.AppUtils;
import sync.ProgressLoader;

public class SignInSuccessCallback implements ProgressLoader.ProgressCallback {
    public final SignInResultCallback callback;

    public SignInSuccessCallback(SignInResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        AuthActivity activity = (AuthActivity) callback.buttonListener.fragment.getActivity();
        if (!callback.buttonListener.fragment.isAdded() || activity == null)
            return;

        AppUtils.showToast(callback.buttonListener.fragment.getContext(),
                callback.buttonListener.fragment.getString(R.string.vous_etes_connecte), Toast.LENGTH_LONG);
        activity.popBackStack();

        activity.checkAccountState();
    }
}
