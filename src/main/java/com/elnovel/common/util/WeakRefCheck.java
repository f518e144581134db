package com.elnovel.common.util;

import java.lang.ref.WeakReference;

public class WeakRefCheck {

    /**
     * True only when the reference exists and its referent has not yet been cleared.
     */
    public static final boolean hasReference(WeakReference<?> ref) {
        return ref != null && ref.get() != null;
    }

}
