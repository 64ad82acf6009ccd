/*
 * Pairs the raw course-progression response with the progress entries parsed from its body, for
 * the UiTask that ArticleListHandler posts.
 */
package sync;

import java.util.List;

import okhttp3.Response;

public class ArticleListResponse {
    public final Response response;
    public final List<ArticleProgress> articles;

    public ArticleListResponse(Response response, List<ArticleProgress> articles) {
        this.response = response;
        this.articles = articles;
    }
}
