package com.velnenor.extras.liveware.extension.camera.manager;

import android.os.Bundle;

import com.elnovel.common.CaptureMode;

/**
 * Contains frequently generated {@link Bundle}s
 */
public class CameraBundles {

    private CameraBundles() {
        // utility class may not be instantiated
    }


    /**
     * @param mode whether we want a photo or a video
     * @param preview whether we want a preview window
     * @return the start capture bundle
     */
    public static final Bundle getStartCaptureBundle(final CaptureMode mode, final boolean preview) {
        // start capture action
        final Bundle startCapture = new Bundle();
        // These key and action strings must match what the consumer reads. BundleInterpetrer reads
        // EXTRA_CAPTURE_MODE with getSerializable.
        startCapture.putString(CameraIntents.EXTRA_CAMERA_ACTION, CameraIntents.ACTION_START_CAPTURE);
        startCapture.putBoolean(CameraIntents.EXTRA_PREVIEW, preview);
        // Stored as Serializable, and BundleInterpetrer applies a resolution only if it is an
        // instance of CaptureMode. A null mode means no resolution task.
        startCapture.putSerializable(CameraIntents.EXTRA_CAPTURE_MODE, mode);

        return startCapture;
    }

    /**
     * Carries no capture mode, so BundleInterpetrer adds no resolution task for it.
     */
    public static final Bundle getStopCaptureBundle() {
        // stop capture action
        final Bundle stopCapture = new Bundle();
        stopCapture.putString(CameraIntents.EXTRA_CAMERA_ACTION, CameraIntents.ACTION_STOP_CAPTURE);

        return stopCapture;
    }

    public static final Bundle getStopCaptureBundle(final CaptureMode captureMode) {
        // stop capture action
        final Bundle stopCapture = new Bundle();
        stopCapture.putString(CameraIntents.EXTRA_CAMERA_ACTION, CameraIntents.ACTION_STOP_CAPTURE);
        stopCapture.putSerializable(CameraIntents.EXTRA_CAPTURE_MODE, captureMode);

        return stopCapture;
    }

    /**
     * Each getter builds a new Bundle, so callers may change the result without affecting other
     * callers.
     */
    public static final Bundle getReleaseBundle() {
        // camera release action

        final Bundle release = new Bundle();
        release.putString(CameraIntents.EXTRA_CAMERA_ACTION, CameraIntents.ACTION_CAMERA_RELEASE);

        return release;
    }

    public static final Bundle getResumeBundle() {
        // camera resume action

        final Bundle resume = new Bundle();
        resume.putString(CameraIntents.EXTRA_CAMERA_ACTION, CameraIntents.ACTION_CAMERA_RESUME);

        return resume;
    }

    public static final Bundle getRestartBundle() {
        // camera restart action

        final Bundle restart = new Bundle();
        restart.putString(CameraIntents.EXTRA_CAMERA_ACTION, CameraIntents.ACTION_CAMERA_RESTART);

        return restart;
    }

    public static final Bundle getToggleCameraBundle() {
        // toggle camera facing action

        final Bundle toggle = new Bundle();
        toggle.putString(CameraIntents.EXTRA_CAMERA_ACTION, CameraIntents.ACTION_TOGGLE_CAMERA_FACING);

        return toggle;
    }
}
