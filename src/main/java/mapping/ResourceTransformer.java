package mapping;

import q1.j_2;

/**
 * Turns a j_2 of Z into a j_2 of R. getKey returns a String for each transformer.
 */
public interface ResourceTransformer<Z, R> {

    j_2<R> transform(j_2<Z> toTransform);

    String getKey();
}
