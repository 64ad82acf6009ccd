/*
 * Builds Question objects from JSON records with French keys. parseQuestion resolves the theme and
 * media type by text match and reads up to four answers through parseAnswer. It then picks one of
 * two Question constructors depending on whether both sub-questions are present. A missing
 * required key returns null after printing the stack trace, while present but inconsistent data
 * throws IllegalStateException.
 */
package app.quiz.ui;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionParser {

    public static Question parseQuestion(final JSONObject jsonObject) {
        Question ret = null;
        try {
            final String name = jsonObject.getString("name");
            final String themeText = jsonObject.getString("theme");
            Question.Theme theme = null;
            // The theme text must equal a constant's toString exactly; with no match, theme stays
            // null and is rejected below.
            for (Question.Theme th : Question.Theme.values()) {
                if (th.toString().equals(themeText)) {
                    theme = th;
                    break;
                }
            }
            final String typeText = jsonObject.getString("type");
            int type = 0;
            // The type name is compared case-insensitively; with no match, type stays 0, which is
            // rejected below.
            for (int t : androidx.activity.result.TypeHelpers.mediaTypes()) {
                if (androidx.activity.result.TypeHelpers.mediaTypeName(t).equalsIgnoreCase(typeText)) {
                    type = t;
                    break;
                }
            }

            final String questionHeader = jsonObject.getString("question");
            // Sub-questions are optional, so an absent or JSON null key gives null instead of a
            // JSONException.
            final String subQuestion1 = jsonObject.isNull("sousQuestion1") ? null : jsonObject.getString("sousQuestion1");
            final String subQuestion2 = jsonObject.isNull("sousQuestion2") ? null : jsonObject.getString("sousQuestion2");
            final QuizAnswer answer1 = parseAnswer(jsonObject, "reponse1");
            final QuizAnswer answer2 = parseAnswer(jsonObject, "reponse2");
            final QuizAnswer answer3 = parseAnswer(jsonObject, "reponse3");
            final QuizAnswer answer4 = parseAnswer(jsonObject, "reponse4");
            final String explanation = jsonObject.getString("explication");
            // IllegalStateException is not a JSONException, so it escapes the catch below and
            // reaches the caller.
            if (theme == null || type == 0 || answer1 == null || answer2 == null) {
                throw new IllegalStateException();
            }

            // Example: sousQuestion1 set but sousQuestion2 null uses the short form, where answers
            // 3 and 4 may be null; with both set, all four answers are required.
            if (subQuestion1 == null || subQuestion2 == null) {
                ret = new Question(name, theme, type, questionHeader, answer1, answer2, answer3, answer4, explanation);
            } else if (answer3 != null && answer4 != null) {
                ret = new Question(name, theme, type, questionHeader, subQuestion1, subQuestion2, answer1, answer2, answer3, answer4, explanation);
            } else {
                throw new IllegalStateException();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns null for an absent or null key, and also when the nested object lacks reponse or
     * isBonneReponse.
     */
    public static QuizAnswer parseAnswer(final JSONObject jsonObject, final String key) {
        if (!jsonObject.isNull(key)) {
            try {
                final JSONObject jsonAnswer = jsonObject.getJSONObject(key);
                return new QuizAnswer(jsonAnswer.getString("reponse"), jsonAnswer.getBoolean("isBonneReponse"));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
