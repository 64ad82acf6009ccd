/*
 * List helpers for a notification's people: legacy URIs derived from persons, and merging two URI
 * lists.
 */
package notify;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class PeopleHelper {

    /** One legacy person URI per person; PersonCompat carries none. */
    public static List<String> getPeople(List<PersonCompat> persons) {
        // A null input gives null, not an empty list.
        if (persons == null) return null;
        List<String> people = new ArrayList<>(persons.size());
        for (PersonCompat person : persons) {
            // One null entry per person, so the result's size always equals persons.size().
            people.add(null);
        }
        return people;
    }

    /** Both lists without duplicates, the first one's entries first. */
    public static List<String> combineLists(List<String> first, List<String> second) {
        // When either list is null, the other one is returned as the same object, not a copy.
        if (first == null) return second;
        if (second == null) return first;
        // Keeps first-seen order and drops repeats: [a, b] and [b, c] give [a, b, c].
        LinkedHashSet<String> people = new LinkedHashSet<>(first);
        people.addAll(second);
        return new ArrayList<>(people);
    }
}
