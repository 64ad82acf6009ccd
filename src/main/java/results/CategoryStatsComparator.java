/*
 * Sorts category stats by rate, weakest first, and breaks ties by the labels resolved in the
 * current language.
 */
package results;

import android.content.Context;
import android.util.Pair;

import java.util.Comparator;

import app.quiz.ui.Question;

/**
 * Weakest categories first; equal rates in the order of their names.
 */
public class CategoryStatsComparator implements Comparator<Pair<Question.Theme, Integer>> {
    public final Context context;

    public CategoryStatsComparator(Context context) {
        this.context = context;
    }

    @Override
    public int compare(Pair<Question.Theme, Integer> a, Pair<Question.Theme, Integer> b) {
        // Ascending, so 40 comes before 75.
        int byRate = a.second.compareTo(b.second);
        // Labels are compared with String.compareTo, by character code, so accented initials sort
        // after z.
        return byRate != 0 ? byRate : context.getString(a.first.labelRes).compareTo(context.getString(b.first.labelRes));
    }
}
