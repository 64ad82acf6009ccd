/*
 * Translates a UrlRouter action number into the viewer's switch case through a lookup table.
 */
package routing;

/**
 * Case of ArticleWebViewClient's link switch for a UrlRouter action: 1 "already premium" toast or
 * academy, 2 premium page, 3 series, 4 sign up, 5 back, 7 load in the WebView.
 */
public final class UrlActionMapper {

    /**
     * Indexed by action: 5, another site page, gives 7, and 6, back, gives 5.
     */
    private static final int[] CASES = {0, 1, 2, 3, 4, 7, 5};

    public static int ordinalOf(int action) {
        // Anything outside 0 to 6 gives 0, the same case as an outside link.
        return action >= 0 && action < CASES.length ? CASES[action] : 0;
    }
}
