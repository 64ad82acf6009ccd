package network;

/** What ErrorRetryListener's second role asks the repository's store for. */
public final class ArticleRequest {
}
