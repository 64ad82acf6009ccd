/*
 * Handles completion of a task that queries asset pack states, acting for one pack. On success it
 * looks up that pack's state, reports a nonzero error code, forwards the state to
 * QuizChoiceFragment.handleAssetPackState and starts a download when status is 3. On a
 * TaskExecutionException it logs the message and shows either a connection toast or an error
 * dialog.
 */
package app.quiz.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ixtedor.R;
import com.ixtedor.quiz.QuizChoiceFragment;
import com.google.android.play.core.assetpacks.AssetPackState;

import packs.AssetPack;
import services.PackStatesResult;
import tasks.SuccessListener;
import tasks.Task;
import tasks.TaskExecutionException;

public class QuizPackFetchListener implements SuccessListener<PackStatesResult> {

    public final QuizChoiceFragment fragment;
    public final AssetPack pack;

    public QuizPackFetchListener(QuizChoiceFragment fragment, AssetPack pack) {
        this.fragment = fragment;
        this.pack = pack;
    }

    @Override
    public void onTaskComplete(final Task task) {
        final Context context = fragment.getContext();

        AssetPackState state;
        try {
            // When the task failed, control goes to the catch block below; a map with no entry for
            // packName gives a null state.
            state = (AssetPackState) ((PackStatesResult) task.getResult()).packStates().get(pack.packName);
            // With no context the fragment is detached, so nothing is shown or started even if a
            // state exists.
            if (context != null) {
                if (state != null) {
                    final int errorCode = state.errorCode();
                    if (errorCode != 0) {
                        final FragmentActivity activity = fragment.getActivity();
                        if (activity != null) {
                            // The error shows code 22, the pack's error code and its status as
                            // text; handling then goes on, so the state is still forwarded.
                            app.support.AppUtils.showErrorWithCode(activity, 22, errorCode, String.valueOf(state.status()));
                        }
                    }

                    QuizChoiceFragment.handleAssetPackState(fragment, context, pack, state);

                    // Here downloadPack gets true, while DeclineDialogClickListener passes false.
                    if (state.status() == 3) {
                        QuizChoiceFragment.downloadPack(fragment, pack, true);
                    }
                }
                else {
                    // Error, no asset pack state.
                    app.support.AppUtils.showToast(context, androidx.activity.result.AppHelpers.codedStepMessage(21, 0), Toast.LENGTH_LONG);
                }
            }
        } catch (TaskExecutionException e) {
            final String message = e.getMessage();
            Log.d("ChoixQuizFragment", String.valueOf(message));
            if (context != null) {
                // Only a message containing the download error with code -6 gets the connection
                // toast; any other message, null included, goes to the dialog.
                if (message != null && message.contains("Asset Pack Download Error(-6)")) {
                    app.support.AppUtils.showToast(context, fragment.getString(R.string.verifiez_connexion_internet), Toast.LENGTH_LONG);
                }
                else {
                    final Activity activity = fragment.getActivity();
                    // A null or finishing activity skips the dialog, so the failure is then only
                    // logged.
                    if (activity != null && !activity.isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(androidx.activity.result.AppHelpers.codedStepMessage(23, 0));
                        builder.setMessage(message);
                        // The button has no listener, so clicking it just closes the dialog.
                        builder.setNegativeButton(R.string.j_ai_compris, null);
                        builder.show();
                    }
                }
            }
        }
    }

}
