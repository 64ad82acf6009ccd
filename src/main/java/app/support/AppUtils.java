/*
 * Static helpers shared by screens: password rule checks, entitlement and login checks, price and
 * time formatting, alert dialogs and toasts. The five password checks feed both passwordHint,
 * which colours each rule already met, and isPasswordValid, which requires all of them. Access
 * checks combine the account type from UserSession, boolean flags read through AppPrefs and
 * PreferenceStore, and SessionState.loaded, which decides whether the stored subscription flag and
 * refresh token count. Toasts go through showToast, whose static lastToast lets each new toast
 * cancel the one before. openUrl falls back to such a toast, and the update dialog opens the store
 * through openUrl.
 */
package app.support;

import prefs.AppPrefs;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.billing.BillingHelper;

import com.android.billingclient.api.SkuDetails;
import com.ixtedor.R;
import com.ixtedor.quiz.QuizSeriesRepository;

import java.util.Map;
import java.util.regex.Pattern;

import app.account.UserSession;
import app.session.SessionState;

public final class AppUtils {

    /**
     * Last toast shown by showToast, kept so the next call can cancel it and a new message
     * replaces the old one instead of queueing behind it.
     */
    public static Toast lastToast;

    /**
     * Counts UTF-16 chars, so "abcdefgh" (8) passes and "abcdefg" (7) fails.
     */
    public static boolean hasMinLength(String password) {
        return password.length() >= 8;
    }

    /**
     * Passes when at least one of the eight characters ! @ # $ % ^ & * appears anywhere; other
     * symbols such as - or ? do not count.
     */
    public static boolean hasSpecialChar(String password) {
        return Pattern.compile("^(.*[!@#$%^&*].*)$").matcher(password).matches();
    }

    public static boolean hasDigit(String password) {
        return Pattern.compile("^(.*\\d.*)$").matcher(password).matches();
    }

    /**
     * Only ASCII A to Z counts here, and only a to z in hasLowercase, so an accented letter such
     * as É alone satisfies neither rule.
     */
    public static boolean hasUppercase(String password) {
        return Pattern.compile("^(.*[A-Z].*)$").matcher(password).matches();
    }

    public static boolean hasLowercase(String password) {
        return Pattern.compile("^(.*[a-z].*)$").matcher(password).matches();
    }

    /**
     * Wraps text in a font tag for Html.fromHtml: colorText("#10ac84", "1 chiffre") gives <font
     * color="#10ac84">1 chiffre</font>.
     */
    public static String colorText(String color, String text) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }

    // Password rules, the ones already met shown in green
    public static Spanned passwordHint(String password) {
        // Each rule is checked on its own, so for "Abc1" the lowercase, uppercase and digit parts
        // turn green while the length and special-character parts stay plain.
        boolean hasMinLength = hasMinLength(password);
        boolean hasLowercase = hasLowercase(password);
        boolean hasUppercase = hasUppercase(password);
        boolean hasDigit = hasDigit(password);
        boolean hasSpecialCharacter = hasSpecialChar(password);
        return Html.fromHtml("Le mot de passe doit être de " +
                (hasMinLength ? colorText("#10ac84", "8 caractères minimum") : "8 caractères minimum") + " et contenir au moins " +
                (hasLowercase ? colorText("#10ac84", "1 lettre minuscule") : "1 lettre minuscule") + ", " +
                (hasUppercase ? colorText("#10ac84", "1 lettre majuscule") : "1 lettre majuscule") + ", " +
                (hasDigit ? colorText("#10ac84", "1 chiffre") : "1 chiffre") + " et " +
                (hasSpecialCharacter ? colorText("#10ac84", "1 caractère spécial parmi ! @ # $ % ^ & *") : "1 caractère spécial parmi ! @ # $ % ^ & *"));
    }

    /**
     * Counts the series in QuizSeriesRepository for which getStats finds both the failure key and
     * the success-rate key; a series with only one of them is not counted.
     */
    public static long countQuizzesWithStats(Context context) {
        long count = 0L;
        for (int i = 0; i < QuizSeriesRepository.INSTANCE.getCount(); i++) {
            if (PreferenceStore.getStats(context, QuizSeriesRepository.INSTANCE.getSeries(i).serieNumber) != null) count += 1L;
        }
        return count;
    }

    // Formats the price with its ISO 8601 subscription period, e.g. "P1M" or "P3M"
    public static String formatPrice(SkuDetails sku) {
        String price = sku.b.optString("price");
        String duration = sku.b.optString("subscriptionPeriod");
        String durationText = null;
        // Only three-character periods such as "P1M" are decoded; anything else, e.g. "P10D" or an
        // empty string, is logged and durationText stays null when the price is joined.
        if (duration.length() != 3) {
            Log.e("ISO 8601", "Invalid ISO 8601 length : " + duration);
        } else {
            // Index 1 holds the count and index 2 the unit: for "P3M" first is '3' and second is
            // 'M', giving "3 mois".
            char first = duration.charAt(1);
            char second = duration.charAt(2);
            switch (second) {
                case 'W':
                    durationText = "semaine";
                    break;
                case 'M':
                    durationText = "mois";
                    break;
                case 'Y':
                    durationText = "an";
                    break;
                // Units other than W, M and Y (e.g. "P3D") return at once, with durationText still
                // null.
                default:
                    Log.e("ISO 8601", "Invalid ISO 8601 format : " + duration);
                    return androidx.activity.result.AppHelpers.concat(price, " / ", durationText);
            }
            // A count of 1 is dropped, so "P1W" gives "semaine" rather than "1 semaine".
            if (first != '1') {
                durationText = first + " " + durationText;
            }
        }
        return androidx.activity.result.AppHelpers.concat(price, " / ", durationText);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view a new View is created, so the call still has a view to read a
        // window token from.
        if (view == null) view = new View(activity);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Needs at least one ASCII letter, at least two characters and no digit: "Jo" passes, while
     * "J1" and "--" fail.
     */
    public static boolean isValidName(String name) {
        return Pattern.compile("^.*([a-zA-Z]).*$").matcher(name).matches() && name.length() >= 2 && !name.matches(".*\\d.*");
    }

    /**
     * Same five rules as passwordHint; true only when every part of that hint would be green.
     */
    public static boolean isPasswordValid(String password) {
        return hasUppercase(password) && hasLowercase(password) && hasDigit(password) && hasSpecialChar(password) && hasMinLength(password);
    }

    /**
     * True when hasAccess holds or when the stored KEY_IS_USER_PREMIUM flag is set.
     */
    public static boolean isPremium(Context context) {
        return hasAccess(context) || AppPrefs.get(context).getBoolean("KEY_IS_USER_PREMIUM", false);
    }

    public static boolean hasAccess(Context context) {
        // Account type 3 grants access without looking at any stored flag.
        if (UserSession.getAccountType() == 3) return true;
        Map<String, Boolean> result = PreferenceStore.getBooleans(context, BillingHelper.PREMIUM_SKU_IDS);
        // && binds tighter than ||, so any premium SKU flag set to true is enough, while the
        // stored subscribed flag counts only once SessionState.loaded is true.
        return result.containsValue(true) || SessionState.loaded && AppPrefs.get(context).getBoolean("KEY_IS_USER_SUBSCRIBED", false);
    }

    public static void openUrl(Context context, String url) {
        try {
            // When no app can handle the VIEW intent, a long toast says no browser is available
            // instead of letting the exception escape.
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (ActivityNotFoundException exception) {
            showToast(context, context.getString(R.string.erreur_web_browser_missing), Toast.LENGTH_LONG);
        }
    }

    /**
     * Each part gets a leading "0" only when it has a single character: 9 and 5 give "09" and
     * "05", joined with "h" between them, while 100 or -1 are left as they are.
     */
    public static String formatTime(int hour, int minute) {
        String hourPart = String.valueOf(hour);
        if (hourPart.length() < 2) hourPart = androidx.activity.result.AppHelpers.concat("0", hourPart);
        String minutePart = String.valueOf(minute);
        if (minutePart.length() < 2) minutePart = androidx.activity.result.AppHelpers.concat("0", minutePart);
        return androidx.activity.result.AppHelpers.concat(hourPart, "h", minutePart);
    }

    public static void showUpdateRequired(Activity activity, String message) {
        // A closing activity gets no dialog; the same guard opens each dialog helper below.
        if (!activity.isFinishing()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setTitle("Une mise à jour est requise");
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    // Opens the store page for this app's package; going through openUrl means a
                    // missing handler ends in a toast.
                    openUrl(activity, "market://details?id=" + activity.getPackageName());
                    return;
                }
            };
            alert.setPositiveButton("Mettre à jour", listener);
            // A null listener still closes the dialog, since AlertDialog buttons dismiss it after
            // a click.
            alert.setNegativeButton("Plus tard", null);
            // Without a non-empty message the dialog shows only its title and buttons.
            if (message != null && !message.isEmpty()) {
                alert.setMessage(message);
            }
            alert.show();
        }
    }

    public static void showTooManyAttempts(Activity activity) {
        if (!activity.isFinishing()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setTitle("Trop de tentatives");
            alert.setMessage("Veuillez patienter avant de réessayer.");
            alert.setNegativeButton(R.string.j_ai_compris, null);
            alert.show();
        }
    }

    public static void showErrorDialog(Activity activity, int code, int codeStep) {
        if (!activity.isFinishing()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            // Title and message both come from AppHelpers keyed by code, with codeStep passed as
            // well for the message.
            alert.setTitle(androidx.activity.result.AppHelpers.stepMessage(code));
            alert.setMessage(androidx.activity.result.AppHelpers.codedErrorMessage(code, activity, codeStep));
            alert.setNegativeButton(R.string.j_ai_compris, null);
            alert.show();
        }
    }

    public static void showErrorWithCode(Activity activity, int code, int codeStep, String errorCode) {
        if (!activity.isFinishing()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setTitle(androidx.activity.result.AppHelpers.stepMessage(code));
            // The string resource is formatted with one argument: the numbered step code and
            // errorCode joined by a slash.
            String message = activity.getString(R.string.message_avec_code_erreur, (androidx.activity.result.AppHelpers.numberedStepCode(code, codeStep) + "/" + errorCode));
            alert.setMessage(message);
            alert.setNegativeButton(R.string.j_ai_compris, null);
            alert.show();
        }
    }

    public static void showToast(Context context, String message, int duration) {
        if (AppUtils.lastToast != null) {
            AppUtils.lastToast.cancel();
        }
        AppUtils.lastToast = Toast.makeText(context, message, duration);
        AppUtils.lastToast.show();
    }

    public static void showToastOnMainThread(Context context, String message, int duration) {
        // Posting to the main looper lets this be called from a background thread, while showToast
        // itself still runs on the main thread.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(
            () -> showToast(context, message, duration)
        );
    }

    /**
     * Once the session is loaded, a stored refresh token decides; before that, any account type
     * other than 1 counts as logged in, e.g. type 3 returns true and type 1 false.
     */
    public static boolean isLoggedIn(Context context) {
        String refreshToken = AppPrefs.get(context).getString("KEY_REFRESH_TOKEN", null);
        if (SessionState.loaded) {
            if (refreshToken != null) return true;
        } else {
            if (UserSession.getAccountType() != 1) return true;
        }
        return false;
    }
}
