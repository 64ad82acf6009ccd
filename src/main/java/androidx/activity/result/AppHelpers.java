/*
 * Static helpers for int codes numbered from 1: name lookups for quiz states, purchase steps,
 * purchase sources, effect states and upload and config status, plus conversions between View
 * visibility and the effect-state numbering. stepCode() and stepMessage() together build the coded
 * error texts that numberedStepCode(), codedStepMessage() and codedErrorMessage() return. Unknown
 * codes are handled two ways: some lookups throw a NullPointerException, others return the text
 * "null". The rest are small builders for strings, StringBuilders, OkHttp POST requests and error
 * logs.
 */
package androidx.activity.result;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import com.ixtedor.R;

import enums.Enums;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlPullParser;

public final class AppHelpers {
    /**
     * Only 1 and 2 are defined. Any other value throws a NullPointerException.
     */
    public static String quizStateName(int i) {
        if (i == 1) {
            return "AskingQuestion";
        }
        if (i == 2) {
            return "ShowingReponses";
        }
        // throw null raises a NullPointerException at once, so a caller never gets a null name
        // back.
        throw null;
    }

    /**
     * Steps run from 1 to 23 and must stay in step with stepMessage(). Any other step throws a
     * NullPointerException.
     */
    public static String stepCode(int step) {
        // Every code is exactly three letters, so the text from numberedStepCode() always has
        // three letters before the number.
        if (step == 1) {
            return "CGP";
        }
        if (step == 2) {
            return "QPI";
        }
        if (step == 3) {
            return "QPS";
        }
        if (step == 4) {
            return "PSP";
        }
        if (step == 5) {
            return "PUS";
        }
        if (step == 6) {
            return "OPU";
        }
        if (step == 7) {
            return "APS";
        }
        if (step == 8) {
            return "APR";
        }
        if (step == 9) {
            return "SRJ";
        }
        if (step == 10) {
            return "LSU";
        }
        if (step == 11) {
            return "LSI";
        }
        if (step == 12) {
            return "LSE";
        }
        if (step == 13) {
            return "LFP";
        }
        if (step == 14) {
            return "RSI";
        }
        if (step == 15) {
            return "RWE";
        }
        if (step == 16) {
            return "LDA";
        }
        if (step == 17) {
            return "SUI";
        }
        if (step == 18) {
            return "SSP";
        }
        if (step == 19) {
            return "LSP";
        }
        if (step == 20) {
            return "LCP";
        }
        if (step == 21) {
            return "ASN";
        }
        if (step == 22) {
            return "APE";
        }
        if (step == 23) {
            return "GPR";
        }
        throw null;
    }

    /**
     * Defined for 1 to 9. Other values throw a NullPointerException.
     */
    public static String purchaseSourceName(int i) {
        if (i == 1) {
            return "FROM_TAB_FICHES";
        }
        if (i == 2) {
            return "FROM_BANNER";
        }
        if (i == 3) {
            return "FROM_PAGE_RESULTAT_PROGRESSER";
        }
        if (i == 4) {
            return "FROM_PAGE_RESULTAT_STATISTIQUES";
        }
        if (i == 5) {
            return "FROM_SERIE_PREMIUM";
        }
        if (i == 6) {
            return "FROM_CARD_MON_COMTPE";
        }
        if (i == 7) {
            return "FROM_BOUTON_QCM";
        }
        if (i == 8) {
            return "FROM_ARTICLE";
        }
        if (i == 9) {
            return "FROM_PREMIUM_BENEFITS_DIALOG";
        }
        throw null;
    }

    /**
     * These names match the states applied by applyEffectState(). Unknown values other than 1 to 4 return the
     * text "null" instead of throwing.
     */
    public static String effectStateName(int visibility) {
        if (visibility == 1) {
            return "REMOVED";
        }
        if (visibility == 2) {
            return "VISIBLE";
        }
        if (visibility == 3) {
            return "GONE";
        }
        // Because the test is negated, 4 is the only value that reaches the last return; 0, 5 or
        // -1 all stop here.
        if (visibility != 4) {
            return "null";
        }
        return "INVISIBLE";
    }

    /**
     * Unknown values return the text "null" rather than throwing.
     */
    public static String uploadStatusName(int i) {
        if (i == 1) {
            return "OK";
        }
        if (i == 2) {
            return "TRANSIENT_ERROR";
        }
        if (i == 3) {
            return "FATAL_ERROR";
        }
        if (i != 4) {
            return "null";
        }
        return "INVALID_PAYLOAD";
    }

    public static String configStatusName(int i) {
        if (i == 1) {
            return "OK";
        }
        // Only 1 and 2 are named; 0 or 3, for example, return the text "null" rather than
        // throwing.
        if (i != 2) {
            return "null";
        }
        return "BAD_CONFIG";
    }

    /**
     * Defined for 1 to 8. Other values return the text "null".
     */
    public static String anchorTypeName(int i) {
        if (i == 1) {
            return "UNKNOWN";
        }
        if (i == 2) {
            return "HORIZONTAL_DIMENSION";
        }
        if (i == 3) {
            return "VERTICAL_DIMENSION";
        }
        if (i == 4) {
            return "LEFT";
        }
        if (i == 5) {
            return "RIGHT";
        }
        if (i == 6) {
            return "TOP";
        }
        if (i == 7) {
            return "BOTTOM";
        }
        if (i != 8) {
            return "null";
        }
        return "BASELINE";
    }

    /**
     * 0 throws. 1 detaches the view from its parent, if it has one. 2 makes it VISIBLE, 3 GONE and
     * 4 INVISIBLE. Any other value is ignored.
     */
    public static void applyEffectState(int visibility, View view) {
        if (visibility == 0) {
            throw null;
        }
        // Shifts to a 0-based index: 1 gives 0 (remove), 2 gives 1 (VISIBLE), 3 gives 2 (GONE, the
        // final else) and 4 gives 3 (INVISIBLE); 5 gives 4, which matches no branch.
        int i = visibility - 1;
        if (i == 0) {
            // getParent() is cast to ViewGroup, so any other ViewParent type throws a
            // ClassCastException; a view with no parent is left as it is.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                // The check comes first so the message string is only built when verbose logging
                // is enabled for the FragmentManager tag.
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Removing view " + view + " from container " + parent);
                }
                parent.removeView(view);
            }
        } else if (i == 1) {
            if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to VISIBLE");
            }
            view.setVisibility(View.VISIBLE);
        } else if (i != 2) {
            if (i == 3) {
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to INVISIBLE");
                }
                view.setVisibility(View.INVISIBLE);
            }
        } else {
            if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to GONE");
            }
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The step code is followed directly by the number. For example, numberedStepCode(1, 42) gives "CGP42".
     */
    public static final String numberedStepCode(int step, int number) {
        // stepCode() runs first, so a step outside 1 to 23 throws before the number is appended.
        return stepCode(step) + number;
    }

    /**
     * Maps the View constants VISIBLE (0), INVISIBLE (4) and GONE (8) to 2, 4 and 3, the numbering
     * used by effectStateName() and applyEffectState().
     */
    public static int effectStateOfVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            return 2;
        }
        if (visibility == View.INVISIBLE) {
            return 4;
        }
        if (visibility == View.GONE) {
            return 3;
        }
        // For example, 5 throws with the message "Unknown visibility 5".
        throw new IllegalArgumentException(concat("Unknown visibility ", visibility));
    }

    /**
     * A view that is visible but fully transparent is reported as INVISIBLE (4).
     */
    public static int effectStateOfView(View view) {
        // A view with alpha 0 that is INVISIBLE or GONE falls through and keeps its own state.
        if (view.getAlpha() == 0.0f && view.getVisibility() == View.VISIBLE) {
            return 4;
        }
        return effectStateOfVisibility(view.getVisibility());
    }

    public static String codedErrorMessage(int step, Context context, int number) {
        // The coded step, such as "CGP42", is passed as the format argument of the
        // message_avec_code_erreur string, which supplies the wording around it.
        return context.getString(R.string.message_avec_code_erreur, numberedStepCode(step, number));
    }

    /**
     * For example, codedStepMessage(2, 7) gives "Impossible de récupérer les achats (QPI7)".
     */
    public static String codedStepMessage(int step, int number) {
        return stepMessage(step) + " (" + numberedStepCode(step, number) + ")";
    }

    /**
     * Returns a fresh copy, so callers may change it without touching the array from Enums.
     */
    public static int[] g() {
        int[] values = Enums.getValues(4);
        int length = values.length;
        // The copy takes the source's length, so an empty source gives an empty array.
        int[] iArr = new int[length];
        System.arraycopy(values, 0, iArr, 0, length);
        return iArr;
    }

    /**
     * Copies in the same way as g(), using key 2 with Enums.getValues.
     */
    public static int[] h() {
        int[] values = Enums.getValues(2);
        int length = values.length;
        int[] iArr = new int[length];
        System.arraycopy(values, 0, iArr, 0, length);
        return iArr;
    }

    /**
     * Copies in the same way as g(), using key 3 with Enums.getValues.
     */
    public static int[] i() {
        int[] values = Enums.getValues(3);
        int length = values.length;
        int[] iArr = new int[length];
        System.arraycopy(values, 0, iArr, 0, length);
        return iArr;
    }

    public static int[] purchaseSources() {
        return Enums.getValues(9);
    }

    /**
     * Defined for 1 to 4, where 1 and 4 give true. Other values throw a NullPointerException.
     */
    public static boolean k(int i) {
        if (i == 1) {
            return true;
        }
        if (i == 2) {
            return false;
        }
        if (i == 3) {
            return false;
        }
        if (i == 4) {
            return true;
        }
        throw null;
    }

    /**
     * Defined for 1 to 4, where 1 and 3 give true. Other values throw a NullPointerException.
     */
    public static boolean l(int i) {
        if (i == 1) {
            return true;
        }
        if (i == 2) {
            return false;
        }
        if (i == 3) {
            return true;
        }
        if (i == 4) {
            return false;
        }
        throw null;
    }

    /**
     * Covers the same step range as stepCode(), and several steps share one message.
     */
    public static String stepMessage(int step) {
        // Steps 2 and 3, steps 18 to 20 and most of the others share text, so only the code from
        // stepCode() tells steps apart in the output of codedStepMessage().
        if (step == 1) {
            return "Impossible de se connecter à Google Play";
        }
        if (step == 2) {
            return "Impossible de récupérer les achats";
        }
        if (step == 3) {
            return "Impossible de récupérer les achats";
        }
        if (step == 4) {
            return "Suivez les instructions pour finaliser votre achat";
        }
        if (step == 5) {
            return "Erreur avec un achat";
        }
        if (step == 6) {
            return "Une erreur est survenue";
        }
        if (step == 7) {
            return "Une erreur est survenue";
        }
        if (step == 8) {
            return "Une erreur est survenue";
        }
        if (step == 9) {
            return "Une erreur est survenue";
        }
        if (step == 10) {
            return "Une erreur est survenue";
        }
        if (step == 11) {
            return "Une erreur est survenue";
        }
        if (step == 12) {
            return "Une erreur est survenue";
        }
        if (step == 13) {
            return "Une erreur est survenue";
        }
        if (step == 14) {
            return "Une erreur est survenue";
        }
        if (step == 15) {
            return "Une erreur est survenue";
        }
        if (step == 16) {
            return "Une erreur est survenue";
        }
        if (step == 17) {
            return "Une erreur est survenue";
        }
        if (step == 18) {
            return "Impossible de mettre à jour votre progression";
        }
        if (step == 19) {
            return "Impossible de mettre à jour votre progression";
        }
        if (step == 20) {
            return "Impossible de mettre à jour votre progression";
        }
        if (step == 21) {
            return "Une erreur est survenue";
        }
        if (step == 22) {
            return "Une erreur est survenue";
        }
        if (step == 23) {
            return "Une erreur est survenue";
        }
        throw null;
    }

    public static int attributeResourceId(Attributes attributes, int i) {
        // A local name that isn't a plain integer, such as "color", gets code 0 from
        // attributeCode(), and that 0 is passed to Enums.getResourceId.
        return Enums.getResourceId(TypeHelpers.attributeCode(attributes.getLocalName(i)));
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        // parent only supplies the Context for the LayoutInflater; the layout is inflated against
        // root and attached to it only when attachToRoot is true.
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }

    public static String concat(String text, int number) {
        return text + number;
    }

    public static String concat(String first, int second, String third, int fourth) {
        return first + second + third + fourth;
    }

    public static String concat(String str, Fragment fragment, String str2) {
        // The fragment is joined through its toString(), and a null fragment shows as "null".
        return str + fragment + str2;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * The parser position comes before the message text.
     */
    public static String withPosition(XmlPullParser xmlPullParser, StringBuilder sb, String str) {
        // The caller's builder is changed in place and still holds the appended text after the
        // call.
        sb.append(xmlPullParser.getPositionDescription());
        sb.append(str);
        return sb.toString();
    }

    public static StringBuilder builderOf(String text) {
        StringBuilder sb = new StringBuilder();
        sb.append(text);
        return sb;
    }

    public static StringBuilder builderOf(String str, String str2) {
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append(str2);
        return sb;
    }

    /**
     * The URL is set and the method fixed to POST before the request is built.
     */
    public static Request post(Request.Builder builder, String url, RequestBody requestBody) {
        // OkHttp rejects POST with a null body, so requestBody must not be null.
        builder.url(url);
        builder.method("POST", requestBody);
        return builder.build();
    }

    /**
     * The value is written as lowercase hex without a prefix. For example, 255 becomes "ff".
     */
    public static void appendHex(int i, StringBuilder sb, String str) {
        // Negative values come out in two's complement; for example, -1 gives "ffffffff".
        sb.append(Integer.toHexString(i));
        sb.append(str);
    }

    /**
     * The finished text is logged at error level, with str2 as the tag.
     */
    public static void logError(StringBuilder sb, char c, String str, String str2) {
        // The char goes between the builder's current text and str, and the builder keeps the
        // joined text afterwards.
        sb.append(c);
        sb.append(str);
        Log.e(str2, sb.toString());
    }
}
