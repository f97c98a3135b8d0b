package us.zoom.androidlib.util;

import java.util.Collection;

/**
 * Null-safe collection checks, as {@link CollectionUtil}.
 */
public class CollectionsUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return CollectionUtil.isEmpty(collection);
    }
}
