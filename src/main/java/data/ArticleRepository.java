/*
 * Immutable wrapper around one Api, whose fetch turns an ArticleRequest into a result object.
 */
package data;

import network.ArticleRequest;

/** Holds the store (api) that ErrorRetryListener's second role reads under a lock. */
public final class ArticleRepository {

    public final Api api;

    public ArticleRepository(Api api) {
        this.api = api;
    }

    public interface Api {
        Object fetch(ArticleRequest request);
    }
}
