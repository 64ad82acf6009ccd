/*
 * Singleton comparator that orders two non-null Comparable values by the first one's compareTo;
 * reversed() returns the shared ReverseOrder instance rather than a wrapper.
 */
package comparators;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

/**
 * A comparator that orders elements according to their natural ordering.
 */
public final class NaturalOrder implements Comparator<Comparable<Object>> {

  public static final NaturalOrder INSTANCE = new NaturalOrder();

  @Override
  public int compare(Comparable<Object> a, Comparable<Object> b) {
    Intrinsics.checkNotNullParameter(a, "a");
    Intrinsics.checkNotNullParameter(b, "b");
    return a.compareTo(b);
  }

  @Override
  public final Comparator<Comparable<Object>> reversed() {
    return ReverseOrder.INSTANCE;
  }
}
