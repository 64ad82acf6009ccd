// Stand-in for Play Billing's internal unmodifiable iterator (host service, not available here).
package m4;

import java.util.Iterator;

/**
 * Stand-in for Play Billing's internal unmodifiable iterator.
 */
public class g4_2 implements Iterator<Object> {
    public final Iterator<Object> items;

    public g4_2(Iterator<Object> items) {
        this.items = items;
    }

    @Override
    public boolean hasNext() {
        return items.hasNext();
    }

    @Override
    public Object next() {
        return items.next();
    }
}
