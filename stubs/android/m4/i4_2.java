// Stand-in for Play Billing's internal immutable list (host service, not available here).
package m4;

import java.util.AbstractList;

/**
 * Stand-in for Play Billing's internal immutable list.
 */
public abstract class i4_2 extends AbstractList<Object> {
    @Override
    public g4_2 iterator() {
        return new g4_2(listIterator());
    }
}
