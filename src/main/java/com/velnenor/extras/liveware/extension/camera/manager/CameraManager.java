package com.velnenor.extras.liveware.extension.camera.manager;

import android.hardware.Camera;
import android.os.Bundle;

import com.elnovel.common.CaptureMode;
import com.velnenor.extras.liveware.extension.camera.activity.view.CameraView;
import com.velnenor.extras.liveware.extension.camera.listener.OnCameraNotificationListener;
import com.velnenor.extras.liveware.extension.camera.settings.EffectSettings;
import com.velnenor.extras.liveware.extension.camera.settings.FlashSettings;
import com.velnenor.extras.liveware.extension.camera.settings.PreviewSettings;
import com.velnenor.extras.liveware.extension.camera.settings.ResolutionSettings;
import com.velnenor.extras.liveware.extension.camera.settings.SelfTimeSettings;
import com.velnenor.extras.liveware.extension.camera.settings.StorageSettings;
import com.velnenor.extras.liveware.extension.camera.settings.WhiteBalanceSettings;
import com.velnenor.extras.liveware.extension.camera.settings.ZoomSettings;

/**
 * Interface for camera manager.
 */
public interface CameraManager {

    /**
     * Registers a listener for camera notifications.
     *
     * @param listener OnCameraNotificationListener
     */
    void register(OnCameraNotificationListener listener);

    /**
     * Unregisters a listener for camera notifications.
     *
     * @param listener OnCameraNotificationListener
     */
    void unregister(OnCameraNotificationListener listener);

    /**
     * @return Whether the camera is ready or not
     */
    boolean isReady();

    /**
     * Gets the zoom settings.
     *
     * @return The zoom.
     */
    ZoomSettings getZoomSettings();

    /**
     * Gets the storage settings.
     *
     * @return The storage settings.
     */
    StorageSettings getStorageSettings();

    /**
     * Gets resolution settings depending on the capture mode.
     *
     * @param mode Which capture mode.
     * @return The resolution settings.
     */
    ResolutionSettings getResolutionSettings(CaptureMode mode);

    /**
     * Gets the flash settings.
     *
     * @return The flash settings.
     */
    FlashSettings getFlashSettings();

    /**
     * Gets the effect settings.
     *
     * @return The effect settings.
     */
    EffectSettings getEffectSettings();

    /**
     * Gets the self time settings.
     *
     * @return The self time settings.
     */
    SelfTimeSettings getSelfTimeSettings();

    /**
     * Gets the white balance settings. Like the other settings getters except resolution, it takes
     * no capture mode.
     */
    WhiteBalanceSettings getWhiteBalanceSettings();

    /**
     * Gets the current camera facing.
     *
     * @return The current camera facing.
     */
    int getCameraFacing();

    /**
     * Gets the preview settings.
     *
     * @return The current preview settings.
     */
    PreviewSettings getPreviewSettings();

    /**
     * Get the current orientation
     *
     * @return The current orientation
     */
    int getCurrentOrientation();

    /**
     * Sets the camera view that the manager should update.
     *
     * @param view The view to be updated.
     */
    void setCameraView(CameraView view);

    /**
     * Gets the camera parameters.
     *
     * @return The current camera parameters.
     */
    Camera.Parameters getParameters();

    /**
     * Sends an action to the camera.
     *
     * @param message Shall include which setting to change and what value it should be set to.
     */
    void sendAction(Bundle message);

    /**
     * Whether the camera is capturing
     *
     * @param state Which capture state to check.
     * @return Whether the camera is capturing
     */
    boolean isCapturing(CaptureMode state);

    /**
     * Get frame from the preview.
     *
     * @param builder The frame builder.
     */
    void getFrame(PreviewManager.FrameBuilder builder);
}
