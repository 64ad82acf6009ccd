/*
 * Parcelable quiz answer with its text, its correctness and a mutable selected flag that travels
 * with it through a Parcel.
 */
package app.quiz.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class QuizAnswer implements Parcelable {

    public final String text;
    public final boolean correct;
    public boolean selected = false;

    /**
     * Reads the string, the correctness byte and then the selection byte, the same order
     * writeToParcel uses; changing one order without the other corrupts restored answers.
     */
    public QuizAnswer(final Parcel in) {
        text = in.readString();
        correct = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    public static final Creator<QuizAnswer> CREATOR = new Creator<QuizAnswer>() {
        @Override
        public QuizAnswer createFromParcel(Parcel in) {
            return new QuizAnswer(in);
        }

        @Override
        public QuizAnswer[] newArray(int size) {
            return new QuizAnswer[size];
        }
    };

    /**
     * Answers built from text start unselected, since selected keeps its false initializer.
     */
    public QuizAnswer(final String text, final boolean correct) {
        this.text = text;
        this.correct = correct;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        // Booleans are stored as byte 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (correct ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }

}
