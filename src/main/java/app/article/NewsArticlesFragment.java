/*
 * Shows the feed without courses (type 1). Type 3 items are kept for users without access and
 * dropped for users with access.
 */
package app.article;

import android.content.Context;

import com.ixtedor.R;

import java.util.ArrayList;
import java.util.List;

import app.support.AppUtils;

public class NewsArticlesFragment extends ArticlesFragment {

    @Override
    public List<Article> prepareArticles(List<Article> articles) {
        Context context = getContext();
        // Without a context the user counts as having no access, so type 3 items stay.
        boolean premium = context != null ? AppUtils.hasAccess(context) : false;
        List<Article> newsOnly = new ArrayList<>();
        for(Article article : articles) {
            // For example, types [1, 2, 3] give [2] with access and [2, 3] without it.
            if((article.type == 1) ||(article.type == 3 && premium)) continue;
            newsOnly.add(article);
        }
        return newsOnly;
    }

    @Override
    public int errorMessageRes() { return R.string.impossible_charger_articles; }

    @Override
    public int columnCount() {
        // Returns the news header string resource id.
        return R.string.news_articles_header;
    }
}
