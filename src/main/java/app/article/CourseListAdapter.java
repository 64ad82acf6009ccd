/*
 * Shows courses grouped under theme header rows; clicking a theme toggles it in selectedThemes,
 * and the regrouping is animated through DiffUtil. An ArticleGroups built from the full course
 * list and the selected themes supplies the row count, the kind of each position, and per-position
 * theme, validation and article data, which getItemViewType and onBindViewHolder read.
 * dispatchDiffUpdates rebuilds that grouping, diffs it against the current one with
 * CourseDiffCallback, and swaps it in before notifying the adapter. Validation state and QCM
 * results appear only while a UserSession is current.
 */
package app.article;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.account.UserSession;

import com.ixtedor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import images.ImageOptions;
import svg.SvgLoader;
import svg.SvgRequestBuilder;

public class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Theme rows use view type 0, so this value must stay non-zero; at 0, onCreateViewHolder would
     * inflate theme rows for courses.
     */
    public int courseViewType = 1;

    public CourseClickListener listener;

    /**
     * Starts with every ArticleTheme and is changed in place by theme clicks; rows reflect it only
     * after dispatchDiffUpdates runs.
     */
    public List<Article.ArticleTheme> selectedThemes = new ArrayList<>();

    /**
     * The unfiltered list, kept so dispatchDiffUpdates can rebuild rows from scratch.
     */
    public List<Article> courses;

    /**
     * The current grouping that every position lookup reads; dispatchDiffUpdates replaces it as a
     * whole.
     */
    public ArticleGroups rows;

    public CourseListAdapter(List<Article> articleList) {
        this.courses = articleList;
        selectedThemes.addAll(Arrays.asList(Article.ArticleTheme.values()));
        rows = new ArticleGroups(articleList, selectedThemes);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position that ArticleGroups marks as neither a theme nor an article fails fast, with
        // the position in the message.
        if (rows.isTheme(position)) {
            return 0;
        } else if (rows.isArticle(position)) {
            return courseViewType;
        } else {
            throw new IllegalStateException(String.valueOf(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == 0) {
            View row = androidx.activity.result.AppHelpers.inflate(parent, R.layout.row_theme_cours, parent, false);
            viewHolder = new ThemeViewHolder(row);
        } else if (viewType == courseViewType) {
            View row = androidx.activity.result.AppHelpers.inflate(parent, R.layout.row_cours, parent, false);
            viewHolder = new CourseViewHolder(row);
        } else {
            throw new IllegalStateException(String.valueOf(viewType));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        if (holder instanceof ThemeViewHolder) {
            final ThemeViewHolder holderTheme = (ThemeViewHolder) holder;

            // themes and themeValidated are looked up with the adapter position itself, not with a
            // separate theme index.
            final Article.ArticleTheme theme = rows.themes.get(position);

            holderTheme.letter.setText(theme.toString());
            holderTheme.letter.setBackgroundColor(context.getResources().getColor(theme.colorRes));
            holderTheme.title.setText(theme.label);
            // Finds the ArticleTheme with the longest label, starting from L. The strict
            // comparison keeps the earlier theme on a tie, so if labels of lengths 5, 9 and 9
            // appear in that order, the first 9-character one wins.
            Article.ArticleTheme biggestTheme = Article.ArticleTheme.L;
            for (Article.ArticleTheme t: Article.ArticleTheme.values()) {
                if (t.label.length() > biggestTheme.label.length())
                    biggestTheme = t;
            }
            // The hint holds the longest label, so every theme row gets the same hint text
            // whatever its own label is.
            holderTheme.title.setHint(biggestTheme.label);
            boolean validated = rows.themeValidated.get(position);
            // With a session, both branches set the text and background of title and state plus
            // the letter background, so a recycled theme row does not keep another theme's
            // colours.
            if (UserSession.getCurrent() != null) {
                holderTheme.state.setVisibility(View.VISIBLE);
                if (validated) {
                    holderTheme.state.setText(R.string.theme_valide);
                    androidx.activity.result.TypeHelpers.setTextColor(context, R.color.white, holderTheme.title);
                    holderTheme.title.setBackgroundColor(context.getResources().getColor(R.color.cours_validated));
                    androidx.activity.result.TypeHelpers.setTextColor(context, R.color.white, holderTheme.state);
                    holderTheme.state.setBackgroundColor(context.getResources().getColor(R.color.cours_validated));
                    holderTheme.letter.setBackgroundColor(Color.parseColor("#67cf7e"));
                } else {
                    holderTheme.state.setText(R.string.theme_a_valide);
                    androidx.activity.result.TypeHelpers.setTextColor(context, R.color.default_text_color, holderTheme.title);
                    holderTheme.title.setBackgroundColor(context.getResources().getColor(R.color.white));
                    androidx.activity.result.TypeHelpers.setTextColor(context, R.color.default_text_color, holderTheme.state);
                    holderTheme.state.setBackgroundColor(context.getResources().getColor(R.color.white));
                    holderTheme.letter.setBackgroundColor(context.getResources().getColor(theme.colorRes));
                }
            } else {
                holderTheme.state.setVisibility(View.GONE);
            }


            // The toggle acts on the adapter held by the listener's fragment, so listener must be
            // a QcmCourseClickListener. Clicking a selected theme removes it, and clicking an
            // unselected one adds it back.
            holderTheme.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggle the theme on the fragment's adapter and refresh its rows
                    CourseListAdapter adapter = ((QcmCourseClickListener) listener).fragment.adapter;
                    if (adapter.selectedThemes.contains(theme))
                        adapter.selectedThemes.remove(theme);
                    else
                        adapter.selectedThemes.add(theme);

                    // Without this call, selectedThemes would change but rows and the displayed
                    // list would not.
                    adapter.dispatchDiffUpdates();
                }
            });

        } else if (holder instanceof CourseViewHolder) {
            final Article article = rows.articles.get(position);

            CourseViewHolder holderCourse = (CourseViewHolder) holder;
            holderCourse.title.setText(article.title);
            FragmentActivity activity = ((QcmCourseClickListener) listener).fragment.getActivity();
            // Shares the lazily created SvgLoader singleton with ArticleAdapter; each bind
            // overwrites its activity and request builder before loading.
            if (SvgLoader.instance == null) {
                SvgLoader.instance = new SvgLoader(0);
            }
            SvgLoader loader = SvgLoader.instance;
            loader.activity = activity;
            loader.requestBuilder = new SvgRequestBuilder(activity);
            ImageOptions options = ((SvgRequestBuilder) loader.requestBuilder).options;
            options.placeholderRes = R.drawable.ic_superman;
            options.errorRes = R.drawable.ic_superman;
            loader.load(article.imageUrl, holderCourse.image);

            holderCourse.divider.setBackgroundColor(article.color);

            if (UserSession.getCurrent() != null) {
                // A validated course hides the state line and turns the card to the validated
                // colour; otherwise the state text describes what is left to do.
                if (article.isValidated()) {
                    holderCourse.state.setVisibility(View.GONE);
                    androidx.activity.result.TypeHelpers.setTextColor(context, R.color.white, holderCourse.title);
                    holderCourse.container.setBackgroundColor(context.getResources().getColor(R.color.cours_validated));
                } else {
                    holderCourse.state.setVisibility(View.VISIBLE);
                    if (article.hasQcm) {
                        // A null count shows the not-done text. Otherwise the count both picks the
                        // plural form and fills its format argument, so 1 and 3 can render
                        // different wordings.
                        Integer nbFautes = article.qcmErrors;
                        if (nbFautes != null)
                            holderCourse.state.setText(context.getResources().getQuantityString(R.plurals.nb_fautes_qcm, nbFautes, nbFautes));
                        else
                            holderCourse.state.setText(R.string.qcm_non_realise);
                    } else {
                        holderCourse.state.setText(R.string.cours_non_lu);
                    }
                    androidx.activity.result.TypeHelpers.setTextColor(context, R.color.default_text_color, holderCourse.title);
                    holderCourse.container.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            } else {
                // Without a session, no progress is shown and the default colours are restored.
                holderCourse.state.setVisibility(View.GONE);
                androidx.activity.result.TypeHelpers.setTextColor(context, R.color.default_text_color, holderCourse.title);
                holderCourse.container.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            // The click opens the article bound here, through the listener's fragment.
            holderCourse.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     ((QcmCourseClickListener) listener).fragment.openArticle(article);
                }
            });
        }

    }

    /**
     * Must be called after selectedThemes or the contents of courses change, since rows is not
     * updated otherwise.
     */
    public final void dispatchDiffUpdates() {
        // Create new rows
        ArticleGroups newRows = new ArticleGroups(courses, selectedThemes);

        // Calculate and dispatch diff between old and new
        DiffUtil.Callback diff = new CourseDiffCallback(rows, newRows);
        // Passing true lets DiffUtil report moves, so theme groups that shift position animate as
        // moves rather than as a remove and an insert.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diff, true);

        // rows is swapped before dispatching because the notifications trigger binds that read
        // rows for the new positions.
        rows = newRows;

        // AdapterListUpdateCallback turns the computed inserts, removes, moves and changes into
        // this adapter's notify calls.
        AdapterListUpdateCallback listUpdateCallback = new AdapterListUpdateCallback(this);
        diffResult.dispatchUpdatesTo(listUpdateCallback);
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        public TextView letter;

        public TextView title;

        public TextView state;

        public ThemeViewHolder(View view) {
            super(view);
            letter = view.findViewById(R.id.row_theme_cours_letter);
            title = view.findViewById(R.id.row_theme_cours_title);
            state = view.findViewById(R.id.row_theme_cours_state);
        }
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public TextView title;

        public View divider;

        public TextView state;

        public LinearLayout container;

        public CourseViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.row_cours_image);
            title = view.findViewById(R.id.row_cours_titre);
            divider = view.findViewById(R.id.row_cours_divider);
            state = view.findViewById(R.id.row_cours_state);
            container = view.findViewById(R.id.row_cours_linear);
        }
    }

    /**
     * Compares two groupings position by position; a theme row and a course row are never the same
     * item or the same contents.
     */
    public class CourseDiffCallback extends DiffUtil.Callback {

        public final ArticleGroups oldRows;

        public final ArticleGroups newRows;

        public CourseDiffCallback(ArticleGroups oldRows, ArticleGroups newRows) {
            this.oldRows = oldRows;
            this.newRows = newRows;
        }

        @Override
        public int getOldListSize() {
            return oldRows.size();
        }

        @Override
        public int getNewListSize() {
            return newRows.size();
        }

        @Override
        public boolean areContentsTheSame(int oldPosition, int newPosition) {
            // DiffUtil calls this only for pairs that areItemsTheSame accepted, so a theme row is
            // redrawn only when its validated flag differs.
            if (oldRows.isTheme(oldPosition) && newRows.isTheme(newPosition)) {
                // Theme comparison
                return oldRows.themeValidated.get(oldPosition) == newRows.themeValidated.get(newPosition);

            } else if (oldRows.isArticle(oldPosition) && newRows.isArticle(newPosition)) {
                // Course comparison
                Article oldArticle = oldRows.articles.get(oldPosition);
                Article newArticle = newRows.articles.get(newPosition);

                // Only validation, QCM presence and error count are compared; a change in any
                // other article field does not mark the row as changed.
                boolean validated = oldArticle.isValidated() == newArticle.isValidated();
                boolean errors = oldArticle.hasQcm == newArticle.hasQcm && Objects.equals(oldArticle.qcmErrors, newArticle.qcmErrors);

                return validated && errors;

            } else {
                return false;
            }
        }

        @Override
        public boolean areItemsTheSame(int oldPosition, int newPosition) {
            // Themes match by enum identity and courses by id, so a theme that reappears after a
            // toggle keeps its identity and can be matched as a move.
            if (oldRows.isTheme(oldPosition) && newRows.isTheme(newPosition)) {
                // Theme comparison
                return oldRows.themes.get(oldPosition) == newRows.themes.get(newPosition);

            } else if (oldRows.isArticle(oldPosition) && newRows.isArticle(newPosition)) {
                // Course comparison
                return oldRows.articles.get(oldPosition).id.equals(newRows.articles.get(newPosition).id);

            } else {
                return false;
            }
        }
    }

    /**
     * Declares no methods; the adapter reaches the fragment by casting listener to
     * QcmCourseClickListener.
     */
    public interface CourseClickListener {
    }
}
