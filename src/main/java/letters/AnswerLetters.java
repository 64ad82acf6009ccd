/*
 * Converts a 1-based answer letter number into a 0-based position, rejecting anything outside 1 to
 * 4.
 */
package letters;

/**
 * Answer letters A to D, numbered from 1.
 */
public final class AnswerLetters {

    /** 1 (A) to 4 (D) gives the position 0 to 3. */
    public static int toIndex(int letter) {
        if (letter < 1 || letter > 4) {
            throw new IllegalArgumentException("Lettre de réponse inconnue : " + letter);
        }
        // For example 3 (C) gives 2.
        return letter - 1;
    }
}
