/*
 * Binds a list of articles into a RecyclerView, with one header row at position 0 followed by one
 * card per article. getItemViewType tells the header from articles by position. onCreateViewHolder
 * inflates the matching layout and fills the header title once. onBindViewHolder shifts the
 * position back by one to read the article. Images go through a lazily created shared SvgLoader
 * that each bind reconfigures with the listener's fragment activity, and clicks are routed back to
 * that fragment's openArticle.
 */
package app.article;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtedor.R;

import java.util.List;

import images.ImageOptions;
import svg.SvgLoader;
import svg.SvgRequestBuilder;
import util.EnumUtils;

/**
 * Adapter for the list of articles.
 */
public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; they must
     * stay distinct.
     */
    public static final int ARTICLE_VIEW_TYPE = 0;
    public static final int HEADER_VIEW_TYPE = 1;

    public List<Article> articles;

    /**
     * String resource shown in the header row; it is read only when the header holder is created.
     */
    public int headerTitleRes;

    public ArticleClickListener listener;

    public ArticleAdapter(List<Article> articles, int headerTitleRes, ArticleClickListener listener) {
        this.articles = articles;
        this.headerTitleRes = headerTitleRes;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra row is counted for the header, so an empty list still yields a single header
        // item and three articles yield four rows.
        return articles.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_VIEW_TYPE;
        } else {
            return ARTICLE_VIEW_TYPE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case ARTICLE_VIEW_TYPE:
                View row = androidx.activity.result.AppHelpers.inflate(parent, R.layout.row_article, parent, false);
                viewHolder = new ArticleViewHolder(row);
                break;
            case HEADER_VIEW_TYPE:
                View headerView = androidx.activity.result.AppHelpers.inflate(parent, R.layout.row_header_article, parent, false);
                TextView headerTitle = headerView.findViewById(R.id.row_header_article_title);
                // The header text is set here rather than in onBindViewHolder, so changing
                // headerTitleRes later is not applied to an existing header holder.
                headerTitle.setText(headerTitleRes);
                viewHolder = new HeaderViewHolder(headerView);
                break;
            default:
                // Not reached through getItemViewType, which only returns the two codes above.
                throw new IllegalArgumentException(androidx.activity.result.AppHelpers.concat("Cas non g\u00e9r\u00e9 : ", viewType));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == ARTICLE_VIEW_TYPE) {
            // The header takes position 0, so articles are shifted by one
            int articlePosition = (position > 0) ? position - 1 : position;
            final Article article = articles.get(articlePosition);

            ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
            articleViewHolder.title.setText(article.title);
            // The listener must be an ArticlesFragment.ArticleOpener; any other
            // ArticleClickListener makes this cast throw a ClassCastException.
            FragmentActivity activity = ((ArticlesFragment.ArticleOpener) listener).fragment.getActivity();
            // SvgLoader.instance is shared, and every bind overwrites its activity and request
            // builder, so the most recently bound row's fragment activity is the one in use.
            if (SvgLoader.instance == null) {
                SvgLoader.instance = new SvgLoader(0);
            }
            SvgLoader loader = SvgLoader.instance;
            loader.activity = activity;
            loader.requestBuilder = new SvgRequestBuilder(activity);
            ImageOptions options = ((SvgRequestBuilder) loader.requestBuilder).options;
            // The same drawable serves as both the placeholder and the error image for this
            // request.
            options.placeholderRes = R.drawable.ic_superman;
            options.errorRes = R.drawable.ic_superman;
            loader.load(article.imageUrl, articleViewHolder.image);

            // Reset on every bind because holders are recycled.
            articleViewHolder.overlay.setVisibility(View.GONE);

            // The listener captures this bind's final article, so a recycled row opens the article
            // it currently shows.
            articleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ArticlesFragment.ArticleOpener) listener).fragment.openArticle(article);
                }
            });

            // Both branches set the card, title and divider colours, so a recycled card never
            // keeps the previous article's scheme. When EnumUtils.isSame(3, article.type) holds,
            // the card takes article.color with white text; otherwise the card is white and only
            // the divider takes article.color.
            if (EnumUtils.isSame(3, article.type)) {
                ((CardView) articleViewHolder.itemView).setCardBackgroundColor(article.color);
                articleViewHolder.title.setTextColor(Color.WHITE);
                articleViewHolder.divider.setBackgroundColor(Color.WHITE);
            } else {
                ((CardView) articleViewHolder.itemView).setCardBackgroundColor(Color.WHITE);
                articleViewHolder.title.setTextColor(Color.DKGRAY);
                articleViewHolder.divider.setBackgroundColor(article.color);
            }

        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {


        public HeaderViewHolder(View view) {
            super(view);
        }

    }

    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public TextView title;

        public View divider;

        public View overlay;


        public ArticleViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.row_article_image);
            title = view.findViewById(R.id.row_article_titre);
            divider = view.findViewById(R.id.row_article_divider);
            overlay = view.findViewById(R.id.row_article_overlay_gris);
        }
    }

    /**
     * Declares no methods; the adapter only reads the fragment field of the ArticleOpener
     * implementation by casting.
     */
    public interface ArticleClickListener {
    }
}
