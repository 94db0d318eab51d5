/*
 * Null-safe emptiness test in which null counts as empty.
 */
package app.util2;

import java.util.Collection;

public final class CollectionUtils {

    public static <E> boolean isEmpty(Collection<E> collection) {
        return collection == null || collection.isEmpty();
    }
}
