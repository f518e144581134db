/*
 * Declares the callbacks through which camera state reaches a listener: mode, camera, flash,
 * resolution, storage, zoom, orientation and self-timer changes, recording start, stop and elapsed
 * time, and readiness with the supported back and front cameras.
 */
package com.velnenor.extras.liveware.extension.camera.activity.listener;

public interface ICameraListener {
    void onCaptureModeChange(int status);

    void onCameraChange(int cameraPosition);

    void onFlashChange(String flashMode, String flashRes);

    void onResolutionChange(String streamingProfile, String resolution,
            int height, int width);

    void onStoragePathChange(String storagePath);

    void onZoomChange(int zoomValue, int maxZoom);

    void onSelfTimerChange();

    void onMovieTaken();

    void onOrientationChange(int orientation, int cameraOrientation);

    void onStartRecording();

    void onStopRecording();

    void onRecordTime(String time);

    void onCameraPrepared(boolean isBackCameraSupported,
            boolean isFrontCameraSupported, int cameraPosition);
}
