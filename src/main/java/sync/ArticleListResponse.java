package sync;

import java.util.List;

import s7.a0_2;

/**
 * Pairs the response with its parsed list, which may be partial or empty.
 */
public class ArticleListResponse {
    public final a0_2 response;
    public final List<ArticleProgress> articles;

    public ArticleListResponse(a0_2 response, List<ArticleProgress> articles) {
        this.response = response;
        this.articles = articles;
    }
}
