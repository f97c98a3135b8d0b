/*
 * Treats a null collection the same as an empty one, returning true.
 */
package us.zoom.androidlib.util;

import java.util.Collection;

/**
 * Null-safe collection checks.
 */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
