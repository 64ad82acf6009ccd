/*
 * Sorts a link into one of the viewer's actions by comparing it, once normalised, with the site's
 * base URL.
 */
package links;

import android.app.Activity;

import com.ixtedor.R;

/**
 * Action of a link opened in the article viewer: 0 outside the site (external browser), 1 academy
 * subscription, 2 premium page, 3 series, 4 sign up, 5 another page of the site (stays in the
 * WebView), 6 back ("retour"). App links are the site's "app/..." pages.
 */
public final class UrlRouter {

    public static int resolve(Activity activity, String url) {
        // Both sides are normalised, so a base URL stored with a trailing slash or a query still
        // matches.
        String site = normalize(activity.getString(R.string.end_point_base_url));
        String link = normalize(url);
        // The slash stops a host that only begins with the site's name from matching, and it also
        // makes the bare site page, which has no path, return 0.
        if (!link.startsWith(site + "/")) return 0;
        // The path after the site: site + "/app/premium/?ref=1" normalises to site +
        // "/app/premium", leaving "/app/premium", so 2.
        switch (link.substring(site.length())) {
            case "/app/academy":
                return 1;
            case "/app/premium":
                return 2;
            case "/app/series":
                return 3;
            case "/app/inscription":
                return 4;
            case "/app/retour":
                return 6;
            default:
                return 5;
        }
    }

    /**
     * The URL without its fragment, query and trailing slashes, so two forms of a page compare
     * equal.
     */
    public static String normalize(String url) {
        // Drops everything from the first ? or # onward; null becomes the empty string, which
        // resolve then maps to 0.
        String link = url == null ? "" : url.replaceAll("[?#].*$", "");
        // Removes a whole run of trailing slashes, not just one.
        return link.replaceAll("/+$", "");
    }
}
