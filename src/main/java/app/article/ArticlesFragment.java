/*
 * Base fragment that shows an article list in a RecyclerView, with a progress bar and an error
 * panel with a retry button sharing the same screen. onCreateView binds the views and must run
 * before onActivityCreated, which either shows the static cachedArticles at once or starts
 * loadArticles. Loading hands an ArticlesOwner wrapping this fragment to ArticleFeedLoader, and
 * the result comes back through showArticles, which installs a fresh ArticleAdapter. Subclasses
 * supply the list preparation, the error message and columnCount.
 */
package app.article;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixtedor.MainBottomNavActivity;
import com.ixtedor.R;

import java.util.List;

public abstract class ArticlesFragment extends Fragment {

    /**
     * Static, so it is shared by every subclass and instance; once ArticlesLoadedCallback sets it,
     * later fragments skip the network load.
     */
    public static List<Article> cachedArticles;

    public ProgressBar progressBar;

    public RecyclerView recyclerView;

    public SwipeRefreshLayout swipeRefresh;

    public View errorContainer;

    public Button retryButton;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (cachedArticles != null) {
            // prepareArticles runs on each creation with the shared cached list, exactly as
            // ArticlesLoadedCallback stored it.
            showArticles(prepareArticles(cachedArticles));
        } else {
            loadArticles();
        }
    }

    public abstract List<Article> prepareArticles(List<Article> articles);

    public abstract int errorMessageRes();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_articles, container, false);

        progressBar = view.findViewById(R.id.fragment_articles_progress);
        recyclerView = view.findViewById(R.id.fragment_articles_recycler_view);
        swipeRefresh = view.findViewById(R.id.fragment_articles_swipe_refresh_layout);
        errorContainer = view.findViewById(R.id.fragment_articles_connection_error_container);
        retryButton = view.findViewById(R.id.fragment_articles_button_retry);

        TextView msg = view.findViewById(R.id.fragment_articles_error_message);
        // errorMessageRes is called while the view is being built, so subclasses must not depend
        // on state that is set up later.
        msg.setText(errorMessageRes());

        // Pull-to-refresh is turned off; reloading goes through the retry button.
        swipeRefresh.setEnabled(false);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadArticles();
            }
        });

        return view;
    }

    /**
     * Load articles from the RSS feed.
     */
    public final void loadArticles() {
        // Only the progress bar stays visible while loading; it uses the views bound in
        // onCreateView, so it must not be called before that method has run.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);

        ArticleFeedLoader loader = new ArticleFeedLoader(getString(R.string.url_rss_articles), new ArticlesOwner(this));
        loader.execute();
    }

    /**
     * Send an article opening event to the Activity to perform opening the article in the WebArticleFragment.
     * @param article
     *            The article to be opened.
     */
    public void openArticle(Article article) {
        MainBottomNavActivity hostAct = (MainBottomNavActivity) getActivity();
        // getActivity is null when the fragment is detached, and in that case the click is
        // dropped.
        if (hostAct != null) {
            Fragment fragment = new WebArticleFragment();
            Bundle b = new Bundle();
            // The article travels to the new fragment as a Parcelable under the KEY_ARTICLE
            // argument key.
            b.putParcelable("KEY_ARTICLE", article);
            fragment.setArguments(b);
            hostAct.navigateTo(fragment);
        }
    }

    /**
     * Show articles in the RecyclerView.
     * @param articles
     *            The articles list to show.
     */
    public void showArticles(List<Article> articles) {
        ArticleAdapter adapter = new ArticleAdapter(articles, columnCount(), new ArticleOpener(this));
        // A new adapter replaces any earlier one, so each call rebuilds every row.
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
    }

    public abstract int columnCount();

    /**
     * Listener handed to the feed loader; keeps the fragment that started the loading.
     */
    public static class ArticlesOwner implements ArticleFeedLoader.FeedCallback {

        public final ArticlesFragment fragment;

        public ArticlesOwner(ArticlesFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Listener handed to the adapter; keeps the fragment that opens the clicked articles.
     */
    public static class ArticleOpener implements ArticleAdapter.ArticleClickListener {

        public final ArticlesFragment fragment;

        public ArticleOpener(ArticlesFragment fragment) {
            this.fragment = fragment;
        }
    }

}
