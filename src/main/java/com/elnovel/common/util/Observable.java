package com.elnovel.common.util;

/**
 * Something whose observation is switched on with register and off with unregister.
 */
public interface Observable {
    /**
     * Start the observeability (internal use)
     */
    public void register();

    /**
     * Disable the observability (internal use)
     */
    public void unregister();
}
