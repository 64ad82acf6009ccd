/*
 * Hosts the series list. It creates the adapter and its FeedbackController, the reminder button,
 * and a pull-to-refresh handler that reloads results. It also turns asset pack states into UI: an
 * error toast, a dialog when a download needs confirmation, and download percentages stored in
 * downloadProgress for the adapter to read by pack name. packManager is set in onCreateView and
 * must exist before downloadPack runs or a row checks pack availability. onResume clears the
 * adapter's animation flags, so success bars animate again each time the screen returns.
 */
package com.ixtedor.quiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.play.core.assetpacks.AssetPackState;

import delivery.Repository;
import delivery.RepositoryFactory;
import app.quiz.ui.DeclineDialogClickListener;
import app.quiz.ui.EmptyDialogClickListener;
import app.quiz.ui.PackDownloadFailureListener;
import app.quiz.ui.PackFetchSuccessListener;
import feedback.FeedbackPopup;
import packs.AssetPack;
import prefs.AppPrefs;
import app.account.UserSession;
import app.support.AppUtils;
import sync.ProgressLoader;
import tasks.DefaultExecutors;
import tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment that allows to choose which quiz series to do
 */
public class QuizChoiceFragment extends Fragment {

    public static final int DEFAULT_FLAG;
    static {
        DEFAULT_FLAG = 0;
    }

    public QuizChoiceAdapter adapter;

    /**
     * Pack repository from RepositoryFactory, used by the adapter for availability checks and by
     * downloadPack.
     */
    public Repository packManager;

    // Views
    public RecyclerView serieRecyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public FloatingActionButton reminderFab;

    /** Used to store and display download percentage */
    public final Map<String, Integer> downloadProgress = new HashMap<>();


    // Methods //////////////////////////////////////////////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(com.ixtedor.R.layout.activity_choix_quiz, container, false);

        this.serieRecyclerView = (RecyclerView) contentView.findViewById(com.ixtedor.R.id.activity_choix_quiz_recyclerview);
        this.swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(com.ixtedor.R.id.activity_choix_quiz_swipe_refresh_layout);
        this.reminderFab = (FloatingActionButton) contentView.findViewById(com.ixtedor.R.id.activity_choix_quiz_fab_reminder);

        // Item animations are off, so the frequent notifyItemRangeChanged calls during a download
        // redraw rows without change animations.
        this.serieRecyclerView.setItemAnimator(null);


        final Context context = this.getContext();
        this.packManager = RepositoryFactory.get(context);

        // The listener is still installed, so enabling the layout would make it fetch results.
        // When there is no activity or session it stops the spinner itself.
        this.swipeRefreshLayout.setEnabled(false); // pull to refresh is disabled
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final FragmentActivity activity = QuizChoiceFragment.this.getActivity();
                final UserSession session = UserSession.getCurrent();

                if (activity == null || session == null) {
                    QuizChoiceFragment.this.swipeRefreshLayout.setRefreshing(false);
                    return;
                }

                // onComplete rebinds every row so new stats show, and always stops the spinner.
                ProgressLoader.fetchSeriesResults(activity, session, new ProgressLoader.ProgressCallback() {
                    @Override
                    public void onComplete() {
                        if (QuizChoiceFragment.this.adapter != null) {
                            QuizChoiceFragment.this.adapter.notifyDataSetChanged();
                        }
                        QuizChoiceFragment.this.swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });

        // Setup reminder FAB
        updateReminderButton(context);
        // The listener keeps this context; ReminderDismissListener later calls
        // updateReminderButton with it.
        this.reminderFab.setOnClickListener(new ReminderClickListener(this, context));

        // Setup recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        this.serieRecyclerView.setLayoutManager(layoutManager);

        // The popup flag decides where the adapter puts its extra row. The controller is assigned
        // before setAdapter so that the first binds can reach this fragment.
        this.adapter = new QuizChoiceAdapter(FeedbackPopup.shouldDisplay(context));
        this.adapter.feedbackListener = new FeedbackController(this);
        this.serieRecyclerView.setAdapter(this.adapter);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set all values in the animatedPositions array to false,
        // so the success rate progress bars are animated again
        if (this.adapter != null) {
            Arrays.fill(this.adapter.animatedPositions, false);
            // The full rebind also re-reads stats and access after returning from a quiz or the
            // premium screen.
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Update the visibility of the "set reminder" button based on whether
     * the user asked to never see it again or if a reminder is already set.
     */
    public final void updateReminderButton(Context context) {
        // Visible only when both flags are false. Scheduling a reminder or choosing do-not-ask
        // hides it at the next update.
        this.reminderFab.setVisibility(
                !AppPrefs.get(context).getBoolean("KEY_DO_NOT_ASK_AGAIN_REMINDER", false)
                        && !AppPrefs.get(context).getBoolean("KEY_IS_REMINDER_SCHEDULED", false)
                        ? View.VISIBLE
                        : View.GONE
        );
    }


    /**
     * Starts downloading one pack. Failure and success are delivered on DefaultExecutors.EXECUTOR
     * to listeners that get this fragment and pack.
     */
    public static void downloadPack(final QuizChoiceFragment fragment, final AssetPack assetPack, boolean firstTime) {
        ArrayList<String> currentPackToDownload = new ArrayList<>();
        currentPackToDownload.add(assetPack.packName);
        final Task downloadTask = fragment.packManager.download(currentPackToDownload);
        downloadTask.addFailureListener(DefaultExecutors.EXECUTOR, new PackDownloadFailureListener(fragment, assetPack));
        downloadTask.addSuccessListener(DefaultExecutors.EXECUTOR, new PackFetchSuccessListener(fragment, assetPack));
    }

    public static void handleAssetPackState(QuizChoiceFragment fragment, Context context, AssetPack assetPack, AssetPackState packState) {

        // Statuses not listed here are ignored.
        switch (packState.status()) {
            case 5: // error
                AppUtils.showToast(context, "Une erreur est survenue, veuillez réessayer plus tard", Toast.LENGTH_LONG);
                break;

            case 8: // the user must confirm the download
                // Rounded up to whole megabytes; for example, 15,000,000 bytes is about 14.3 and
                // shows as 15 Mo.
                final int size = (int) Math.ceil(packState.totalBytesToDownload() / (1024.0 * 1024.0));
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle("Télécharger les "+assetPack.displayName);

                String message = "Vous devez télécharger ces séries pour y avoir accès.\n"+size+" Mo vont être téléchargés.";
                builder.setMessage(message);

                // Accepting hands the pack to DeclineDialogClickListener along with this fragment.
                builder.setPositiveButton("Télécharger", new DeclineDialogClickListener(fragment, assetPack));

                builder.setNegativeButton("Annuler", new EmptyDialogClickListener(fragment));

                builder.show();
                break;

            case 3: // fully downloaded
                // A null payload rebinds every row fully, so rows of this pack drop their progress
                // view once the pack reports as available.
                fragment.downloadProgress.put(packState.name(), 100);
                if (fragment.adapter != null) {
                    fragment.adapter.notifyItemRangeChanged(0, fragment.adapter.getItemCount(), null);
                }
                break;

            case 2: // downloading
                final long downloaded = packState.bytesDownloaded();
                final long total = packState.totalBytesToDownload();
                // Computed in floating point before truncation; for example, 30 MB of 120 MB gives
                // 25.
                final int progress = (int) (downloaded * 100.0 / total);

                fragment.downloadProgress.put(packState.name(), progress);
                if (fragment.adapter != null) {
                    fragment.adapter.notifyItemRangeChanged(0, fragment.adapter.getItemCount(), null);
                }
                break;

            case 4: // stop tracking the download progress
                if (fragment.adapter != null) {
                    // Rows are refreshed before the entry is removed; afterwards, looking up this
                    // pack name in the map gives null.
                    fragment.adapter.notifyDataSetChanged();
                }
                fragment.downloadProgress.remove(packState.name());
                break;
        }
    }


    /**
     * Listener given to the adapter, which gives it access to this fragment
     */
    public static class FeedbackController implements QuizChoiceAdapter.FeedbackListener {
        /**
         * The fragment that the adapter and click listeners reach through their casts.
         */
        public final QuizChoiceFragment fragment;

        FeedbackController(QuizChoiceFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Never display the feedback popup again
         */
        public void onNeverShowAgain() {
            // Writes nothing when the fragment is detached.
            Context context = fragment.getContext();
            if (context == null) {
                return;
            }

            SharedPreferences.Editor editor = AppPrefs.get(context).edit();
            // Set when the user reaches the ideas question or chooses to rate. The adapter's flag
            // comes from FeedbackPopup.shouldDisplay, which is read at each bind.
            editor.putBoolean("POPUP_FEEDBACK_NEVER_SHOW_AGAIN", true);
            editor.apply();
        }
    }
}
