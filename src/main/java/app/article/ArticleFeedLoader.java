/*
 * Downloads an XML feed from the constructor's url on a background thread and turns each item
 * element into an Article. On the main thread it hands the list to the ArticlesFragment held by
 * the callback. A failed download or parse yields an empty list, which switches that fragment to
 * its error view. Premium sessions get course progression loaded before display. Other sessions
 * have the list cached in the static ArticlesFragment.cachedArticles and shown directly.
 */
package app.article;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import androidx.activity.result.TypeHelpers;
import androidx.fragment.app.FragmentActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import app.account.UserSession;
import app.article.Article.ArticleTheme;
import sync.ProgressLoader;

public class ArticleFeedLoader extends AsyncTask<String, Void, List<Article>> {
  /**
   * This field, not the urls passed to execute, is the address that doInBackground fetches.
   */
  public String url;
  /**
   * Declared as the marker FeedCallback, but onPostExecute casts it to
   * ArticlesFragment.ArticlesOwner.
   */
  public FeedCallback listener;

  public ArticleFeedLoader(String url, FeedCallback listener) {
    this.url = url;
    this.listener = listener;
  }

  /**
   * Returns the text of the first element with this tag inside ele, or null when the item has no
   * such element.
   */
  public final String getOptionalTagValue(String element, Element ele) {
    Node node = ele.getElementsByTagName(element).item(0);
    return node != null ? node.getChildNodes().item(0).getNodeValue() : null ;
  }

  /**
   * For required tags: a missing element makes item(0) null and throws NullPointerException.
   */
  public final String getTagValue(String element, Element ele) {
    return ele.getElementsByTagName(element).item(0).getChildNodes().item(0).getNodeValue();
  }

  @Override
  public List<Article> doInBackground(String... urls) {
    // readLine drops the line breaks, so text that spans several lines is joined with no
    // separator.
    StringBuilder out = new StringBuilder();
    HttpURLConnection urlConnection = null;
    try {
      URL url = new URL(this.url);
      urlConnection = (HttpURLConnection) url.openConnection();
      InputStream in =  new BufferedInputStream(urlConnection.getInputStream());

      BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
      String line;
      while ((line = reader.readLine()) != null) {
        out.append(line);
      }
    } catch (Exception e) {
      // Network errors are only logged. out keeps whatever was read, which may be nothing, and the
      // parse below then fails.
      e.printStackTrace();
    } finally {
      if(urlConnection != null)urlConnection.disconnect();
    }
    String xml = out.toString();

    List<Article> articles = new ArrayList<>();

    try {

      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      DocumentBuilder db = dbf.newDocumentBuilder();

      InputSource is = new InputSource(new StringReader(xml));
      // An empty or cut-off document throws SAXException, which is caught below and leaves the
      // list empty.
      Document doc = db.parse(is);
      // Merges adjacent text nodes, so the first child read by getTagValue holds the tag's whole
      // text.
      doc.getDocumentElement().normalize();

      // Matches item elements at any depth, in document order, which sets the order of the
      // resulting list.
      NodeList nodeList = doc.getElementsByTagName("item");

      for(int i = 0; i < nodeList.getLength(); i++) {
        Element ele = (Element) nodeList.item(i);
        String title = getTagValue("title", ele);
        String link = getTagValue("link", ele);
        String image = getTagValue("image", ele);
        String color = getTagValue("color", ele);
        int type = TypeHelpers.articleType(getTagValue("type", ele));
        ArticleTheme theme = null;
        Integer id = null;
        String qcm = null;
        // Only course items (type 1) carry a theme, id and qcm. Other types keep all three as
        // null.
        if(type == 1) { // Cours
          theme = ArticleTheme.parse(getTagValue("theme", ele));
          // A bad or missing id is only logged. The article is still added, with a null id and
          // also a null qcm, because qcm is read after id.
          try {
            id = Integer.parseInt(getTagValue("id", ele));
            qcm = getOptionalTagValue("qcm", ele);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        // The color text must be in a form Color.parseColor accepts, such as "#RRGGBB".
        Article article = new Article(title, link, image, Color.parseColor(color), type, id, qcm, theme);
        articles.add(article);
      }
    } catch (ParserConfigurationException | SAXException | IOException e) {
      e.printStackTrace();
    }
    return articles;
  }

  @Override
  public void onPostExecute(List<Article> articles ) {
    // An empty list covers both a feed with no items and a failed download or parse.
    if(!articles.isEmpty()) {
      // The listener must be an ArticlesOwner, or this cast throws ClassCastException.
      ArticlesFragment.ArticlesOwner typedCallback = (ArticlesFragment.ArticlesOwner)listener;
      ArticlesFragment articlesFragment  = typedCallback.fragment;
      FragmentActivity hostingActivity = articlesFragment.getActivity();
      // Stops here when the result arrives after the fragment has left its activity.
      if(!articlesFragment.isAdded()||hostingActivity==null) return;
      UserSession session = UserSession.getCurrent();
      // Premium users get their course progression loaded before the list is shown
      if( session != null && session.profile.premium ) {
        // Display is left to the ArticlesLoadedCallback, which is given the owner and the full
        // list.
        ProgressLoader.loadCourseProgression(
            hostingActivity, session, articles, new ArticlesLoadedCallback(typedCallback, articles));
      } else {
        // The static cache keeps the unfiltered list. QcmArticlesFragment.refreshContent later
        // re-filters it.
        ArticlesFragment.cachedArticles = articles;
        articlesFragment.showArticles(articlesFragment.prepareArticles(articles));
      }
    } else {
      ArticlesFragment.ArticlesOwner typedCallback = (ArticlesFragment.ArticlesOwner)listener;
      ArticlesFragment articlesFragment  = typedCallback.fragment;
      // Replaces the spinner with the error container. Unlike the branch above, this one does not
      // check isAdded.
      articlesFragment.progressBar.setVisibility(View.GONE);
      articlesFragment.errorContainer.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Has no methods. Any implementation passed in must also be an ArticlesOwner.
   */
  public static interface FeedCallback {
  }

}
