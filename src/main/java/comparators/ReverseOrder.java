/*
 * Singleton comparator that inverts natural ordering; reversed() hands back NaturalOrder.INSTANCE,
 * so reversing twice gives the original order.
 */
package comparators;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

/** A comparator that imposes the reverse of the natural ordering. */
public final class ReverseOrder implements Comparator<Comparable<Object>> {

  public static final ReverseOrder INSTANCE = new ReverseOrder();

  @Override
  public int compare(Comparable<Object> a, Comparable<Object> b) {
    Intrinsics.checkNotNullParameter(a, "a");
    Intrinsics.checkNotNullParameter(b, "b");
    // Swapped operands flip the sign: for 1 and 2 this returns 2.compareTo(1), which is positive.
    return b.compareTo(a);
  }

  @Override
  public final Comparator<Comparable<Object>> reversed() {
    return NaturalOrder.INSTANCE;
  }
}
