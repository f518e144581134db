package com.velnenor.extras.liveware.extension.camera.manager;

import com.elnovel.common.CaptureMode;

/**
 * Base class for one capture kind. Subclasses set mCapturing in start() and stop().
 */
abstract class Capturer {

    /** Mode (Ex., video-mode, camera-mode). */
    protected final CaptureMode mCaptureMode;

    /** Boolean to track the current state (Ex., recording or picture being shoot). */
    protected volatile boolean mCapturing;

    /**
     * @param mode Mode (Ex., video-mode, camera-mode).
     */
    public Capturer(CaptureMode mode) {
        mCaptureMode = mode;
    }

    /**
     * Get the capturing mode.
     * 
     * @return The capture mode.
     */
    public CaptureMode getCaptureMode() {
        return mCaptureMode;
    }

    /**
     * Checks if is capturing.
     * 
     * @return true, if is capturing.
     */
    public boolean isCapturing() {
        return mCapturing;
    }

    abstract void start();

    abstract void stop();
}
