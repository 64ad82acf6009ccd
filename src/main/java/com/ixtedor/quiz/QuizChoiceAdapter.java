/*
 * Lists the quiz series in a RecyclerView, plus one extra row that either wishes the user luck or
 * runs a two-step feedback questionnaire. Series rows are built from QuizSeriesRepository. They
 * grey out series the user cannot open, show download progress kept by the hosting fragment, and
 * animate the success rate once per fragment resume. The feedbackListener set by
 * QuizChoiceFragment is cast to its FeedbackController to reach the fragment's context, pack
 * repository and download progress. Without it, rows still bind, but series clicks do nothing and
 * the extra row shows only the final message. The static showFinalMessage is the end state shared
 * by the feedback click listeners.
 */
package com.ixtedor.quiz;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtedor.R;
import com.ixtedor.pdv_produits.PdvAcademyActivity;
import com.ixtedor.tutoriel.TutorielQuizActivity;

import delivery.Repository;
import delivery.RepositoryFactory;
import app.quiz.ui.Question;
import app.quiz.ui.QuizPackFetchListener;
import feedback.FeedbackPopup;
import packs.AssetPack;
import prefs.AppPrefs;
import app.support.AppUtils;
import app.support.PreferenceStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * RecyclerView adapter for the quiz series choice screen
 */
public class QuizChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter position of the extra row. Positions after it map to series index position - 1.
     */
    public final int comingSoonPosition;

    /**
     * Set by QuizChoiceFragment after construction. Every use casts it to
     * QuizChoiceFragment.FeedbackController, so when non-null it must be that type.
     */
    public FeedbackListener feedbackListener;

    /**
     * Indexed by series number and sized from getItemCount at construction, which is the series
     * count plus one. A slot turns true when that series' bar animation starts, and the fragment's
     * onResume clears all slots.
     */
    public boolean[] animatedPositions = new boolean[getItemCount()];


    /**
     * For example, with 10 series there are 11 items. With the flag true the row goes to position
     * 6, after the sixth series; with it false it goes to position 10, the last one. With six or
     * fewer items it is always last.
     */
    public QuizChoiceAdapter(boolean isPremium) {
        comingSoonPosition = isPremium && getItemCount() > 6 ? 6 : getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        // One row per series plus the extra row. The count is read live from the repository on
        // each call.
        return QuizSeriesRepository.INSTANCE.getCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only view types 0 and 1 exist; onCreateViewHolder and onBindViewHolder throw for any
        // other value.
        if (position == comingSoonPosition) {
            return 1; // Coming soon. Return another layout
        }

        return 0; // Simple quiz row
    }

    /**
     * Set the content of a ViewHolder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            // Layout of a quiz serie
            case 0:
                // Skips over the extra row. With comingSoonPosition 6, position 5 maps to series 5
                // and position 7 maps to series 6.
                int serieNumber = comingSoonPosition < position ? position - 1 : position;
                final QuizViewHolder qHolder = (QuizViewHolder) holder;
                final Context context = qHolder.itemView.getContext();
                final QuizSeries quizSeries = QuizSeriesRepository.INSTANCE.getSeries(serieNumber);

                // Access rules are re-read on every bind, so a premium or login change appears
                // after the next notifyDataSetChanged.
                final boolean premium = AppUtils.isPremium(context);
                final boolean loggedIn = AppUtils.isLoggedIn(context);

                // All three overlays are reset first because holders are recycled and may still
                // carry the visibility of another series.
                qHolder.greyOverlay.setVisibility(View.GONE);
                qHolder.premiumIcon.setVisibility(View.GONE);
                qHolder.downloadView.setVisibility(View.GONE);

                if (!premium) {
                    if (quizSeries.special) {
                        // If the serie is a special for premium users only, show the premium icon
                        qHolder.premiumIcon.setVisibility(View.VISIBLE);
                        qHolder.greyOverlay.setVisibility(View.VISIBLE);

                    } else if (quizSeries.serieNumber >= 9 && !loggedIn) {
                        // From serie number 9 on, the serie is greyed out and can be clicked but not performed
                        qHolder.greyOverlay.setVisibility(View.VISIBLE);
                    }
                }


                // If the user has access to the series but its asset pack is not available, show the download progress
                if (qHolder.greyOverlay.getVisibility() != View.VISIBLE && feedbackListener != null) {
                    // Reached only for an unlocked row when a controller exists. The percentage
                    // comes from the fragment's downloadProgress map, keyed by pack name and
                    // filled by handleAssetPackState.
                    if (!quizSeries.assetPack.isAvailable(((QuizChoiceFragment.FeedbackController) feedbackListener).fragment.packManager)) {
                        qHolder.downloadView.setVisibility(View.VISIBLE);
                        Integer progress = ((QuizChoiceFragment.FeedbackController) feedbackListener).fragment.downloadProgress.get(quizSeries.assetPack.packName);
                        qHolder.downloadView.setProgress(progress);
                    }
                }

                // Add title to text view
                qHolder.titleText.setText(quizSeries.getTitle(context));

                // Loads the series' questions on each bind just to count them for the label.
                qHolder.questionCountText.setText(
                        context.getString(R.string.nombre_de_question, quizSeries.loadQuestions(context).size()
                ));

                // Add deco image
                qHolder.decoImage.setImageDrawable(quizSeries.imageRes != 0 ? context.getResources().getDrawable(quizSeries.imageRes) : null);


                // Get user series stats (if any)

                PreferenceStore.Stats stats = PreferenceStore.getStats(context, quizSeries.serieNumber);

                // If there was an animation still running on this view, cancel it to avoid mismatching inits
                if (qHolder.progressAnimator != null) {
                    qHolder.progressAnimator.cancel();
                    qHolder.progressAnimator = null;
                }

                // Set the progressbar color based on the success rate
                if (stats != null) {
                    // For example, a rate of 50 is red, 51 to 80 uses activity_quiz_progress_bar,
                    // and 81 is green. Without stats the drawable stays whatever the recycled
                    // holder had.
                    if (stats.successRate <= 50) { // Red
                        qHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.row_choix_progress_bar_red));

                    } else if (stats.successRate <= 80) {
                        qHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.activity_quiz_progress_bar));

                    } else { // Green
                        qHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.row_choix_progress_bar_green));
                    }
                }

                // Reset the progress bar
                qHolder.progressBar.setProgress(1);
                // Setting 1 before 0 makes the second call a real change even if the bar already
                // reads 0, so it redraws from empty with the new drawable.
                qHolder.progressBar.setProgress(0);

                // If we have a success rate animate it the first time it is displayed
                // and put the progress bar to that success rate
                if (stats != null && serieNumber < animatedPositions.length && !animatedPositions[serieNumber]) {
                    animatedPositions[serieNumber] = true;

                    // Animates the "progress" property linearly from 0 to the rate over 1500 ms.
                    // It is kept on the holder so that a later bind can cancel it.
                    qHolder.progressAnimator = ObjectAnimator.ofInt(qHolder.progressBar, "progress", 0, stats.successRate);
                    qHolder.progressAnimator.setDuration(1500);
                    qHolder.progressAnimator.setInterpolator(new LinearInterpolator());
                    qHolder.progressAnimator.start();

                } else if (stats != null) { // If we should not animate the progress, just set it
                    qHolder.progressBar.setProgress(stats.successRate);
                }

                // Fill stats text
                if (stats != null) {
                    // For example, 0 or 1 failure gives "faute" and 3 gives "fautes".
                    String faute = stats.failures > 1 ? "s" : "";
                    qHolder.statsText.setText("Dernier résultat : "+stats.failures+" faute"+faute+"\nTaux de réussite : "+stats.successRate+"%");
                } else {
                    qHolder.statsText.setText("Vous n'avez encore jamais terminé cette série");
                }


                // The click handler keeps the series index from this bind, so it opens the series
                // this holder was last bound to.
                final int capturedPosition = serieNumber;

                // On button click
                qHolder.buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (feedbackListener != null) {
                            QuizChoiceFragment.FeedbackController controller = (QuizChoiceFragment.FeedbackController) feedbackListener;
                            Context clickContext = controller.fragment.getContext();
                            if (clickContext != null) {
                                QuizSeries series = QuizSeriesRepository.INSTANCE.series.get(capturedPosition);
                                // Repeats the grey-overlay conditions at click time. A locked
                                // series opens PdvAcademyActivity instead of the quiz.
                                if (!AppUtils.isPremium(clickContext)
                                        && (series.special || series.serieNumber >= 9 && !AppUtils.isLoggedIn(clickContext))) {
                                    // Locked serie: show the premium offer
                                    FragmentActivity activity = controller.fragment.getActivity();
                                    if (activity != null) {
                                        PdvAcademyActivity.launch(activity, 5);
                                    }
                                } else if (series.assetPack.isAvailable(controller.fragment.packManager)) {
                                    // The question list is shuffled on every start, so each run
                                    // asks in a new order.
                                    ArrayList<Question> questions = series.loadQuestions(clickContext);
                                    Collections.shuffle(questions);
                                    if (AppPrefs.get(clickContext).getBoolean("TUTORIEL_ALREADY_DISPLAYED", false)) {
                                        QuizActivity.startQuiz(clickContext, series.assetPack, series.getTitle(clickContext), questions,
                                                series.serieNumber, series.type, series.special);
                                    } else {
                                        // Display the tutorial first
                                        Intent intent = new Intent(clickContext, TutorielQuizActivity.class);
                                        // The tutorial receives the same data that startQuiz
                                        // would, through extras; the asset pack travels as its
                                        // enum ordinal.
                                        intent.putExtra("KEY_ASSET_PACK", series.assetPack.ordinal());
                                        intent.putExtra("KEY_SERIE_NAME", series.getTitle(clickContext));
                                        intent.putParcelableArrayListExtra("KEY_QUESTIONS", questions);
                                        intent.putExtra("KEY_NUMERO_SERIE", series.serieNumber);
                                        intent.putExtra("KEY_TYPE_SERIE", series.type);
                                        intent.putExtra("KEY_IS_PREMIUM", series.special);
                                        clickContext.startActivity(intent);
                                    }
                                } else {
                                    // The asset pack of the serie is not available yet: request it
                                    QuizChoiceFragment fragment = controller.fragment;
                                    AssetPack assetPack = series.assetPack;
                                    Repository manager = RepositoryFactory.get(fragment.getContext());
                                    ArrayList<String> packNames = new ArrayList<>();
                                    packNames.add(assetPack.packName);
                                    // Only queries the pack state here; the result goes to
                                    // QuizPackFetchListener along with the fragment and pack.
                                    manager.getPackStates(packNames).addListener(new QuizPackFetchListener(fragment, assetPack));
                                }
                            }
                        }
                    }
                });

                break;

            // Layout of a coming soon serie
            case 1:
                final ComingSoonViewHolder comingSoonHolder = (ComingSoonViewHolder) holder;

                if (this.feedbackListener != null) {
                    Context context1 = ((QuizChoiceFragment.FeedbackController) this.feedbackListener).fragment.getContext();
                    // FeedbackPopup.shouldDisplay is checked again on every bind of this row; a
                    // detached fragment counts as false.
                    boolean isPremium = context1 == null ? false : FeedbackPopup.shouldDisplay(context1);

                    if (isPremium) {
                        Context context2 = ((QuizChoiceFragment.FeedbackController) this.feedbackListener).fragment.getContext();

                        // Set the last popup display time right now
                        if (context2 != null) {
                            // Each bind while the questionnaire shows records the current time and
                            // resets the flag that FeedbackNoRateClickListener sets.
                            SharedPreferences.Editor editor2 = AppPrefs.get(context2).edit();
                            editor2.putLong("POPUP_FEEDBACK_LAST_DISPLAY", Calendar.getInstance().getTimeInMillis());
                            editor2.putBoolean("POPUP_FEEDBACK_AIME_APP_MAIS_PAS_NOTE", false);
                            editor2.apply();
                        }

                        // Instead of displaying a message "Coming soon",
                        // we display a mini-questionnaire asking for the user's feedback

                        comingSoonHolder.leftButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // First answer "no": the row asks for improvement ideas and
                                // rewires both buttons (no gives the final message, yes gives the
                                // email). It also records never-show-again at once.
                                comingSoonHolder.messageText.setText("Voulez-vous nous faire part de vos idées d'amélioration ?");
                                comingSoonHolder.leftButton.setText("Non merci");
                                comingSoonHolder.rightButton.setText("Oui");

                                comingSoonHolder.leftButton.setOnClickListener(new HideFeedbackClickListener(QuizChoiceAdapter.this, comingSoonHolder));
                                comingSoonHolder.rightButton.setOnClickListener(new FeedbackEmailClickListener(QuizChoiceAdapter.this, comingSoonHolder));

                                ((QuizChoiceFragment.FeedbackController) feedbackListener).onNeverShowAgain();
                            }
                        });

                        comingSoonHolder.rightButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // First answer "yes": the row asks for a store rating.
                                // FeedbackNoRateClickListener handles no and RateAppClickListener
                                // handles yes; never-show-again is not set at this step.
                                comingSoonHolder.messageText.setText("Merci ! Souhaitez-vous nous donner une note sur le Play Store ?");
                                comingSoonHolder.leftButton.setText("Non merci");
                                comingSoonHolder.rightButton.setText("Oui bien sûr !");

                                comingSoonHolder.leftButton.setOnClickListener(new FeedbackNoRateClickListener(QuizChoiceAdapter.this, comingSoonHolder));
                                comingSoonHolder.rightButton.setOnClickListener(new RateAppClickListener(QuizChoiceAdapter.this, comingSoonHolder));
                            }
                        });

                    } else {
                        // The same end state as showFinalMessage, written out in place.
                        comingSoonHolder.leftButton.setVisibility(View.GONE);
                        comingSoonHolder.rightButton.setVisibility(View.GONE);
                        comingSoonHolder.messageText.setText("Bon courage pour votre code !");
                    }
                } else {
                    // With no controller there is no context for preferences, so only the final
                    // message is shown.
                    comingSoonHolder.leftButton.setVisibility(View.GONE);
                    comingSoonHolder.rightButton.setVisibility(View.GONE);
                    comingSoonHolder.messageText.setText("Bon courage pour votre code !");
                }

                break;

            default:
                throw new IllegalArgumentException("Cas non géré : "+holder.getItemViewType());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // The layout is chosen from the type given by getItemViewType.
        switch (viewType) {
            case 0:
                // Standard quiz series layout
                View rootTextView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_choix_quiz, parent, false);
                holder = new QuizViewHolder(rootTextView);
                break;

            case 1:
                // Coming soon serie layout
                View rootTextView2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_choix_quiz_serie_a_venir, parent, false);
                holder = new ComingSoonViewHolder(rootTextView2);
                break;

            default:
                throw new IllegalArgumentException("Cas non géré : " + viewType);
        }

        return holder;
    }



    /**
     * A marker with no methods; the adapter only uses it through casts to FeedbackController.
     */
    public interface FeedbackListener {
    }


    /**
     * Holds the extra row's two text-view buttons and its message. As a non-static inner class it
     * needs an adapter instance.
     */
    public class ComingSoonViewHolder extends RecyclerView.ViewHolder {
        public TextView leftButton;
        public TextView rightButton;
        public TextView messageText;

        public ComingSoonViewHolder(View rootView) {
            super(rootView);
            this.leftButton = (TextView) rootView.findViewById(R.id.row_choix_quiz_serie_a_venir_bouton_gauche);
            this.rightButton = (TextView) rootView.findViewById(R.id.row_choix_quiz_serie_a_venir_bouton_droit);
            this.messageText = (TextView) rootView.findViewById(R.id.row_choix_quiz_serie_a_venir_text);
        }
    }


    /**
     * Views of a series row, plus the progress animator that onBindViewHolder cancels before
     * reusing the holder.
     */
    public class QuizViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ProgressBar progressBar;
        public TextView statsText;
        public TextView questionCountText;
        public ImageView decoImage;
        public View greyOverlay;
        public View premiumIcon;
        public DownloadView downloadView;
        public View buttonView;
        public ObjectAnimator progressAnimator;

        public QuizViewHolder(View rootView) {
            super(rootView);
            this.buttonView = rootView.findViewById(R.id.row_choix_quiz_button);
            this.titleText = (TextView) rootView.findViewById(R.id.row_choix_quiz_serie);
            this.decoImage = (ImageView) rootView.findViewById(R.id.row_choix_quiz_image_deco);
            this.progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_row_choice);
            this.statsText = (TextView) rootView.findViewById(R.id.row_choix_quiz_stats);
            this.questionCountText = (TextView) rootView.findViewById(R.id.row_choix_quiz_nb_questions);
            this.greyOverlay = rootView.findViewById(R.id.row_choix_quiz_overlay_gris);
            this.premiumIcon = rootView.findViewById(R.id.row_choix_quiz_premium_icon);
            this.downloadView = (DownloadView) rootView.findViewById(R.id.row_choix_quiz_download);
        }
    }





    /**
     * Hides both buttons and shows the farewell text; this is the last state of the questionnaire
     * row.
     */
    public static void showFinalMessage(QuizChoiceAdapter adapter, ComingSoonViewHolder comingSoonHolder) {
        comingSoonHolder.leftButton.setVisibility(View.GONE);
        comingSoonHolder.rightButton.setVisibility(View.GONE);
        comingSoonHolder.messageText.setText("Bon courage pour votre code !");
    }
}
