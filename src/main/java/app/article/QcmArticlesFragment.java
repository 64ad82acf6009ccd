/*
 * Shows only course articles (type 1). For users with access, it shows them in a CourseListAdapter
 * and reloads their progression from the shared cache. Users without access fall back to the
 * parent's display. The refresh runs on every resume.
 */
package app.article;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixtedor.R;

import java.util.ArrayList;
import java.util.List;

import app.account.UserSession;
import app.support.AppUtils;
import sync.ProgressLoader;

/**
 * Lists the course articles and, for premium users, refreshes their progression.
 */
public class QcmArticlesFragment extends ArticlesFragment {

    /**
     * Null until showArticles takes the access branch. Until then, refreshContent only stops the
     * swipe spinner.
     */
    public CourseListAdapter adapter;

    @Override public void onResume() {
        super.onResume();
        // Pulls progress made elsewhere each time the screen comes back.
        refreshContent();
    }

    @Override public List<Article> prepareArticles(List<Article> articles) {
        List<Article> mcqOnly = new ArrayList<>();
        for(Article article:articles) {
            if(article.type == 1) mcqOnly.add(article);
        }
        return mcqOnly;
    }

    @Override public int errorMessageRes() {
        return R.string.impossible_charger_cours;
    }

    @Override public int columnCount() {
        return R.string.cours_articles_header;
    }

    @Override public void showArticles(List<Article> articles) {
        Context context = getContext();
        // This checks AppUtils.hasAccess, while refreshContent checks session.profile.premium. The
        // two can disagree.
        if(context!=null?AppUtils.hasAccess(context):false) {
            adapter = new CourseListAdapter(articles);
            adapter.listener = new QcmCourseClickListener(this);
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            errorContainer.setVisibility(View.GONE);
            swipeRefresh.setEnabled(false);
            swipeRefresh.setOnRefreshListener(()->{
                refreshContent();
            });
        }
        else super.showArticles(articles);
    }

    /**
     * Does nothing if the fragment is detached, no list is cached, or the session is missing or
     * not premium. Otherwise it reloads progression, then re-filters the cache into the adapter.
     */
    public final void refreshContent() {
        FragmentActivity hostingActivity = getActivity();
        if(!isAdded()||hostingActivity==null) return;
        if(cachedArticles!=null) {
            UserSession session = UserSession.getCurrent();
            if( session != null && session.profile.premium ) {
                ProgressLoader.loadCourseProgression(
                        hostingActivity, session, cachedArticles, new ProgressLoader.ProgressCallback() {
                            @Override public void onComplete() {
                                if( adapter != null ) {
                                    // The course list is replaced before dispatchDiffUpdates,
                                    // which computes the change from the new list.
                                    adapter.courses = prepareArticles(cachedArticles);
                                    adapter.dispatchDiffUpdates();
                                }
                                // Runs even without an adapter, so a pull-to-refresh spinner never
                                // stays on.
                                swipeRefresh.setRefreshing(false);
                            }
                        });
            }
        }
    }
}
