package com.elnovel.common.util;

/**
 * Casting without a ClassCastException.
 */
public final class Cast {

    private Cast() {
    }

    /**
     * @param object The object to cast, may be null.
     * @param type The type to cast to.
     * @return The object as the type, or null if it is null or not of the type.
     */
    public static <T> T get(Object object, Class<T> type) {
        return type.isInstance(object) ? type.cast(object) : null;
    }
}
