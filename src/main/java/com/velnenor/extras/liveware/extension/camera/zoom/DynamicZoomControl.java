/*
 * Turns a pinch scale factor into a single fixed step of the camera zoom on a 0 to 100 scale. Each
 * call reads the current level from the camera manager, adds or subtracts the step, clamps the
 * result and writes it back.
 */
package com.velnenor.extras.liveware.extension.camera.zoom;

import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;

/**
 * Handles the preview zoom.
 *
 */
public class DynamicZoomControl {

    /** Maximum zoom level */
    private static final int MAX_ZOOM = 100;

    /** Minimum zoom level */
    private static final int MIN_ZOOM = 0;

    private CameraManager mCameraManager;

    public DynamicZoomControl(CameraManager camManager) {
        mCameraManager = camManager;
    }

    /**
     * Sets the zoom.
     *
     * @param scale
     *            The scale.
     */
    public void zoom(float scale) {
        int maxZoom = 0;
        float newZoom;

        if (mCameraManager != null) {
            maxZoom = mCameraManager.getMaxZoom();
        }

        // maxZoom stays 0 when there is no camera manager, and then nothing changes.
        if (maxZoom > 0) {
            // With maxZoom 30, each call moves the zoom by 100 / 30, about 3.33.
            float zoomStep = MAX_ZOOM / (float)maxZoom;
            // Only the direction of the scale counts, and a scale of exactly 1 zooms out.
            if (scale > 1) {
                // zoom in
                newZoom = ((float)mCameraManager.getZoomLevelFloat() + zoomStep);
            } else {
                // zoom out
                newZoom = ((float)mCameraManager.getZoomLevelFloat() - zoomStep);
            }

            if (newZoom < 0) {
                mCameraManager.setZoom(0f);

            } else if (newZoom > 100) {
                mCameraManager.setZoom(100f);

            } else {
                mCameraManager.setZoom(newZoom);
            }
        }
    }
}
