/*
 * Builds the one-line script that writes the user's access flag.
 */
package script;

/**
 * Script run on the site's blank page before an article loads: it stores the user's access in the
 * site's local storage, where the article pages read it.
 */
public final class PageScripts {

    public static String buildStateScript(boolean isPremium) {
        // The boolean is concatenated as "true" or "false", so local storage holds that string.
        return "window.localStorage.setItem('isPremium', '" + isPremium + "');";
    }
}
