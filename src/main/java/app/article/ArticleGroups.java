/*
 * Turns an article list into position-keyed maps for a sectioned list. Every theme in ArticleTheme
 * gets a header position. Themes listed in notGrouped get only that header, with no article rows.
 * Articles are copied into the rows, so the input objects are never stored.
 */
package app.article;

import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

import app.article.Article.ArticleTheme;

/**
 * Flattens articles into list positions: each theme, in enum order, takes one header position
 * followed by one position per article. Example: themes with 2 and 1 articles give header 0,
 * articles 1 and 2, header 3, article 4, and size is 5.
 */
public class ArticleGroups {
  /**
   * Header positions mapped to their theme.
   */
  public SparseArray<ArticleTheme> themes = new SparseArray<>();
  /**
   * For each header position, whether every article of that theme is validated.
   */
  public SparseBooleanArray themeValidated = new SparseBooleanArray();
  /**
   * Row positions mapped to copies of the articles.
   */
  public SparseArray<Article> articles = new SparseArray<>();

  public ArticleGroups(List<Article> articles, List<ArticleTheme> notGrouped) {
    List<Pair<ArticleTheme, List<Article>>> grouped = new ArrayList<Pair<ArticleTheme, List<Article>>>();
    // Articles whose theme is null, or matches no enum value, land in no group and are dropped.
    for(ArticleTheme theme : ArticleTheme.values()) {
      List<Article> articlesForTheme = new ArrayList<>();
      for( Article article : articles) {
        if(article.theme == theme) articlesForTheme.add(article);
      }
      grouped.add(Pair.create(theme, articlesForTheme));
    }

    int idx = 0;
    for(Pair<ArticleTheme, List<Article>> section : grouped) {
      ArticleTheme theme = section.first;
      List<Article> subarticles = section.second;
      // A theme with no articles counts as validated, because the loop never sets this to false.
      boolean completed = true;
        for(Article article : subarticles) {
            completed = completed && article.isValidated();
        }
      // Keys only grow, which keeps append on the fast path of the sparse arrays.
      themeValidated.append(idx, completed);
      themes.append(idx, theme);
      idx++;

      // A skipped theme still uses one position. For example, if the first theme (2 articles) is
      // skipped, the next header lands at 1 instead of 3.
      if (notGrouped.contains(theme)) continue;
      for(Article subarticle : subarticles) {
        // The copy carries over done and qcmErrors, so the list rows can change without touching
        // the caller's articles.
        Article copy = new Article(subarticle.title, subarticle.link, subarticle.imageUrl, subarticle.color,
            subarticle.type, subarticle.id, subarticle.qcm, subarticle.theme);
        copy.done = Boolean.valueOf(subarticle.done);
        copy.qcmErrors = subarticle.qcmErrors;
        this.articles.append(idx, copy);
        idx++;
      }
    }
  }

  /**
   * Each idx step adds exactly one key, so positions run from 0 to size()-1 with no gaps.
   */
  public int size() { return themes.size() + articles.size(); }

  /**
   * A position is never both a theme and an article, since each idx value is appended to only one
   * map.
   */
  public boolean isTheme(int position) { return themes.get(position) != null; }

  public boolean isArticle(int position) { return articles.get(position) != null; }

}
