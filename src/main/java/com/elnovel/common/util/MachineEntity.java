package com.elnovel.common.util;

/**
 * Something that runs between a start and a stop.
 */
public interface MachineEntity {

    /**
     * Starts it.
     */
    void start();

    /**
     * Stops it.
     */
    void stop();
}
