/*
 * Completion step of an article load: it stores the loaded list in the shared ArticlesFragment
 * cache, then prepares and shows it in the owning fragment.
 */
package app.article;

import java.util.List;

import sync.ProgressLoader;

/**
 * When articles finished to load.
 */
public class ArticlesLoadedCallback implements ProgressLoader.ProgressCallback {

    public final ArticlesFragment.ArticlesOwner owner;

    public final List articles;

    public ArticlesLoadedCallback(ArticlesFragment.ArticlesOwner owner, List articles) {
        this.owner = owner;
        this.articles = articles;
    }


    @Override public void onComplete() {
        ArticlesFragment.cachedArticles = articles;

        owner.fragment.showArticles(owner.fragment.prepareArticles(articles));
    }


}
