package mapping;

import com.bumptech.glide.load.engine.Resource;

/**
 * Turns a j_2 of Z into a j_2 of R. getKey returns a String for each transformer.
 */
public interface ResourceTransformer<Z, R> {

    Resource<R> transform(Resource<Z> toTransform);

    String getKey();
}
