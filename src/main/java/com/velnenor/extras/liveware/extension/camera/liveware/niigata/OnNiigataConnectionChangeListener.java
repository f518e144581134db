package com.velnenor.extras.liveware.extension.camera.liveware.niigata;

/**
 * Receives true when Niigata is connected and false otherwise.
 */
public interface OnNiigataConnectionChangeListener {
    /**
     * Called when Niigata connection is changed.
     *
     * @param connected True if connected.
     */
    void onNiigataConnectionChange(boolean connected);
}
