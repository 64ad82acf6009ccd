package mapping;

import com.bumptech.glide.load.engine.Resource;

/**
 * Turns a Resource of Z into a Resource of R. getKey returns a String for each transformer.
 */
public interface ResourceTransformer<Z, R> {

    Resource<R> transform(Resource<Z> toTransform);

    String getKey();
}
