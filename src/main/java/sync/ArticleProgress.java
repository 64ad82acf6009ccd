/*
 * Holds one article's progress as parsed by ArticleListHandler; faultCount is null when the server
 * sent no fault count.
 */
package sync;

public class ArticleProgress {
    public final int articleId;
    public final boolean read;
    public final Integer faultCount;

    public ArticleProgress(int articleId, boolean read, Integer faultCount) {
        this.articleId = articleId;
        this.read = read;
        this.faultCount = faultCount;
    }
}
