package com.zenvivik.common.util;

import java.util.Collection;

public class CollectionUtil {

    private CollectionUtil() {
    }

    /**
     * True for null or a collection without elements.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
