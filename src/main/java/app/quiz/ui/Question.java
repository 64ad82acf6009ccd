/*
 * Holds one question's text, an optional pair of sub-questions, up to four answers and an
 * explanation, and is passed between screens as a Parcelable. The two public constructors build it
 * from series data and drop null answers. The Parcel constructor rebuilds it field by field in
 * exactly the order writeToParcel writes them. After play, isCorrect reads the answers' selected
 * flags, and getAudioPath derives the audio asset path from the name.
 */
package app.quiz.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.ixtedor.R;

import java.util.ArrayList;

/**
 * One question of a series, read from json_series/<n>.json. Its name also names its media files
 * (audios/<name>.mp3 and the image or video MediaLoader opens). Null answers are left out.
 */
public class Question implements Parcelable {

    /**
     * Topic of a question, each tied to its label string resource. The order of the constants
     * matters: a parcelled question stores its category as an ordinal, so reordering or inserting
     * constants changes which theme an existing parcel reads back.
     */
    public enum Theme {
        CIRCULATION(R.string.quiz_theme_circulation),
        CONDUCTEUR(R.string.quiz_theme_conducteur),
        ROUTE(R.string.quiz_theme_route),
        USAGERS(R.string.quiz_theme_usagers),
        REGLEMENTATION(R.string.quiz_theme_reglementation),
        SECOURS(R.string.quiz_theme_secours),
        VEHICULE(R.string.quiz_theme_vehicule),
        MECANIQUE(R.string.quiz_theme_mecanique),
        SECURITE(R.string.quiz_theme_securite),
        ENVIRONNEMENT(R.string.quiz_theme_environnement);

        public final int labelRes;

        Theme(int labelRes) {
            this.labelRes = labelRes;
        }
    }

    public final String name;
    public final Theme category;
    /** 1 image, 2 video (androidx.activity.result.TypeHelpers.mediaTypes()). */
    public final int typeMedia;
    public final String question;
    public final String subQuestion1, subQuestion2;
    /**
     * Only the constructors add to this list, and the field is never reassigned. It holds 0 to 4
     * answers in a1..a4 order with nulls removed, so an answer's index here can differ from its
     * constructor slot.
     */
    public final ArrayList<QuizAnswer> answers = new ArrayList<>();
    public final String explanation;

    public Question(String name, Theme category, int typeMedia, String question, QuizAnswer a1, QuizAnswer a2, QuizAnswer a3, QuizAnswer a4, String explanation) {
        this(name, category, typeMedia, question, null, null, a1, a2, a3, a4, explanation);
    }

    public Question(String name, Theme category, int typeMedia, String question, String subQuestion1, String subQuestion2,
                    QuizAnswer a1, QuizAnswer a2, QuizAnswer a3, QuizAnswer a4, String explanation) {
        this.name = name;
        this.category = category;
        this.typeMedia = typeMedia;
        this.question = question;
        this.subQuestion1 = subQuestion1;
        this.subQuestion2 = subQuestion2;
        // For example, a1, a2, null, a4 gives answers [a1, a2, a4], so the fourth answer ends up
        // at index 2.
        for (QuizAnswer answer : new QuizAnswer[]{a1, a2, a3, a4}) {
            if (answer != null) {
                answers.add(answer);
            }
        }
        this.explanation = explanation;
    }

    public Question(Parcel in) {
        name = in.readString();
        // Fields must be read in the same order writeToParcel writes them. The ordinal is mapped
        // back through Theme.values(), and an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        category = Theme.values()[in.readInt()];
        typeMedia = in.readInt();
        question = in.readString();
        subQuestion1 = in.readString();
        subQuestion2 = in.readString();
        // Appends into the list created by the field initializer, which already exists when this
        // constructor body runs.
        in.readTypedList(answers, QuizAnswer.CREATOR);
        explanation = in.readString();
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    /**
     * Null unless the question has both sub-questions.
     */
    public Pair<String, String> getSubquestions() {
        return subQuestion1 == null || subQuestion2 == null ? null : new Pair<>(subQuestion1, subQuestion2);
    }

    public String getAudioPath() {
        return "audios/" + name + ".mp3";
    }

    /**
     * Once answered, each answer's selected flag holds whether the user's choice matched it, so
     * the question is right when every answer matched.
     */
    public boolean isCorrect() {
        // With no answers the loop never runs, so the question counts as correct.
        for (QuizAnswer answer : answers) {
            if (!answer.selected) {
                return false;
            }
        }
        return true;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // category must be non-null here, because its ordinal is what the Parcel constructor turns
        // back into a Theme.
        dest.writeInt(category.ordinal());
        dest.writeInt(typeMedia);
        dest.writeString(question);
        dest.writeString(subQuestion1);
        dest.writeString(subQuestion2);
        dest.writeTypedList(answers);
        dest.writeString(explanation);
    }
}
