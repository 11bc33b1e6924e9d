package com.quanenix.lib.utils;

import java.util.Collection;

public class CollectionUtil {
    /** True for null or empty. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
