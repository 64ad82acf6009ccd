/*
 * Static helpers that turn text and numbers into the app's coded values and resources, plus small
 * shared calls for OkHttp request builders and text colors.
 */
package androidx.activity.result;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixtedor.R;

import enums.Enums;

import okhttp3.Request;

/**
 * Static helpers of the app's int-coded enums (codes from 1) and small shared calls.
 */
public final class TypeHelpers {

    /**
     * Code of an attribute name given as a number; 0 when it is not one.
     */
    public static int attributeCode(String name) {
        try {
            // parseInt also throws NumberFormatException for null or for padded text such as " 7",
            // so these give 0 too; "-3" is accepted and gives -3.
            return Integer.parseInt(name);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Article type of a feed item: 1 course, 2 news article, 3 premium offer.
     */
    public static int articleType(String type) {
        // Matching ignores case, and null never matches, so null or an unknown word such as "actu"
        // gives 2.
        if ("cours".equalsIgnoreCase(type)) {
            return 1;
        }
        if ("premium".equalsIgnoreCase(type)) {
            return 3;
        }
        return 2;
    }

    /**
     * Question media types: 1 image, 2 video.
     */
    public static int[] mediaTypes() {
        return Enums.getValues(2);
    }

    /**
     * premium_from codes: 1 unknown origin, 2 store purchase, 3 web.
     */
    public static int[] premiumOrigins() {
        return Enums.getValues(3);
    }

    /**
     * Status dialog icon for a service-status level (1 info, 2 warning, 3 and above error).
     */
    public static int statusIcon(int level) {
        // Levels 0 and below also get the info icon.
        if (level <= 1) {
            return R.drawable.ic_status_info;
        }
        return level == 2 ? R.drawable.ic_status_warning : R.drawable.ic_status_error;
    }

    /**
     * Value the server sends as premium_from for a premium_from code.
     */
    public static long premiumFromValue(int code) {
        // Codes start at 1 and the sent value starts at 0, so code 3 (web) gives 2.
        return code - 1;
    }

    /**
     * A request builder that already carries one header.
     */
    public static Request.Builder requestWithHeader(String name, String value) {
        // addHeader appends, so a later header with the same name is added beside this one rather
        // than replacing it.
        return new Request.Builder().addHeader(name, value);
    }

    public static void setTextColor(Context context, int colorRes, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    /**
     * Name of a question media type as written in the series files.
     */
    public static String mediaTypeName(int type) {
        // Every type other than 1, not just 2, is named "video".
        return type == 1 ? "image" : "video";
    }
}
