/*
 * Holds every camera setting object and keeps the camera parameters in step with them. load builds
 * the settings, writes all current values in one setParameters call, and only then registers
 * itself on the parameter-backed settings. After that, each change notification goes to a handler
 * that fetches fresh parameters, applies the one value and writes them back. The notification is
 * forwarded to the outer listener only when the handler returns true. Resolution changes also
 * pause the preview manager and the camera preview around the write, and may rebuild the zoom
 * settings.
 */
package com.velnenor.extras.liveware.extension.camera.manager;

import android.hardware.Camera;

import com.elnovel.common.CaptureMode;
import com.elnovel.common.settings.Effect;
import com.elnovel.common.settings.Flash;
import com.elnovel.common.settings.Focus;
import com.elnovel.common.settings.Resolution;
import com.elnovel.common.settings.WhiteBalance;
import com.elnovel.common.settings.Zoom;
import com.velnenor.extras.liveware.extension.camera.listener.OnCameraNotificationListener;
import com.velnenor.extras.liveware.extension.camera.settings.EffectSettings;
import com.velnenor.extras.liveware.extension.camera.settings.FlashSettings;
import com.velnenor.extras.liveware.extension.camera.settings.FocusSettings;
import com.velnenor.extras.liveware.extension.camera.settings.PreviewSettings;
import com.velnenor.extras.liveware.extension.camera.settings.ResolutionSettings;
import com.velnenor.extras.liveware.extension.camera.settings.SelfTimeSettings;
import com.velnenor.extras.liveware.extension.camera.settings.StorageSettings;
import com.velnenor.extras.liveware.extension.camera.settings.WhiteBalanceSettings;
import com.velnenor.extras.liveware.extension.camera.settings.ZoomSettings;

/**
 * One place to handle all settings.
 */
class SettingsManager implements OnCameraNotificationListener {

    private OnCameraNotificationListener mListener;

    private FocusSettings mFocusSettings;

    private FlashSettings mFlashSettings;

    private ZoomSettings mZoomSettings;

    private EffectSettings mEffectSettings;

    private WhiteBalanceSettings mWhiteBalanceSettings;

    private PreviewSettings mPreviewSettings;

    private SelfTimeSettings mSelftimeSettings;

    private CameraService mCameraService;

    private PreviewManager mPreviewManager;

    private ResolutionSettings mPhotoResolution;

    private ResolutionSettings mVideoResolution;

    private StorageSettings mStorageSettings;

    /**
     * Constructor.
     *
     * @param cameraService Service holding the camera parameters.
     * @param previewManager Preview to pause while the resolution changes.
     * @param listener Receiver of forwarded notifications.
     */
    public SettingsManager(final CameraService cameraService,
            final PreviewManager previewManager,
            final OnCameraNotificationListener listener) {
        mListener = listener;
        mCameraService = cameraService;
        mPreviewManager = previewManager;
    }

    /**
     * Create and load all settings.
     *
     * @param cameraId Id of the opened camera.
     */
    public final void load(final int cameraId) {
        // These three receive this manager at construction and exist even when no camera
        // parameters are available.
        mPreviewSettings = new PreviewSettings(this);
        mSelftimeSettings = new SelfTimeSettings(this);
        mStorageSettings = new StorageSettings(this);
        final Camera.Parameters params = mCameraService.getParameters();
        // With null parameters the other settings stay null, their getters return null, and
        // setCaptureMode does nothing.
        if (params != null) {
            mFocusSettings = new FocusSettings(params);
            mFlashSettings = new FlashSettings(params);
            mZoomSettings = new ZoomSettings(cameraId, true, params);
            mVideoResolution = new ResolutionSettings(params, cameraId, CaptureMode.VIDEO);
            mPhotoResolution = new ResolutionSettings(params, cameraId, CaptureMode.PHOTO);
            mEffectSettings = new EffectSettings(params);
            mWhiteBalanceSettings = new WhiteBalanceSettings(params);
            setFocus(params, mFocusSettings.getCurrent());
            setFlash(params, mFlashSettings.getCurrent());
            setZoom(params, mZoomSettings.getCurrent());
            setPicture(params, mPhotoResolution.getCurrent());
            // Both picture and preview sizes come from the current photo resolution at load.
            setPreview(params, mPhotoResolution.getCurrent());
            setEffect(params, mEffectSettings.getCurrent());
            setWhiteBalance(params, mWhiteBalanceSettings.getCurrent());
            // All initial values reach the camera in this one write through the private setters.
            // No change handler runs and nothing is forwarded from load; listener registration
            // follows the write.
            mCameraService.setParameters(params);
            mFocusSettings.setOnCameraNotificationListener(this);
            mFlashSettings.setOnCameraNotificationListener(this);
            mZoomSettings.setOnCameraNotificationListener(this);
            mVideoResolution.setOnCameraNotificationListener(this);
            mPhotoResolution.setOnCameraNotificationListener(this);
            mEffectSettings.setOnCameraNotificationListener(this);
            mWhiteBalanceSettings.setOnCameraNotificationListener(this);
        }
    }

    /**
     * Forwards the mode to both resolution settings, skipping whichever is null.
     */
    public final void setCaptureMode(final CaptureMode newCaptureMode) {
        if (mVideoResolution != null) {
            mVideoResolution.setCaptureMode(newCaptureMode);
        }
        if (mPhotoResolution != null) {
            mPhotoResolution.setCaptureMode(newCaptureMode);
        }
    }


    private void setRecordingHint(final Camera.Parameters params, final CaptureMode mode) {
        if (params != null) {
            // The hint is true only for VIDEO; any other mode, including null, clears it.
            params.setRecordingHint(mode == CaptureMode.VIDEO);
        }
    }

    private boolean onResolutionChange(final boolean supported, final Resolution res) {
        // Starts true, so a null resolution, a missing service or preview manager, or null
        // parameters still count as success and the notification is forwarded. The supported flag
        // is not consulted.
        boolean result = true;
        if (res != null && mCameraService != null && mPreviewManager != null) {
            final Camera.Parameters params = mCameraService.getParameters();
            if (params != null) {
                // Frame rendering stops and its pending requests are dropped before the camera
                // preview stops; both restart only after the write.
                mPreviewManager.setEnable(false);
                mCameraService.stopPreview();
                // Picture size changes only for photo resolutions; a video resolution updates only
                // the preview size and the hint.
                if (res.getCaptureMode() == CaptureMode.PHOTO) {
                    setPicture(params, res);
                }
                setPreview(params, res);
                setRecordingHint(params, res.getCaptureMode());
                result = mCameraService.setParameters(params);
                // Zoom is rebuilt only after a successful photo write, using the camera facing
                // value and false where load used the id and true. The new object replaces the one
                // registered in load, so it is registered again.
                if (result && res.getCaptureMode() == CaptureMode.PHOTO) {
                    // recreate the zoom settings from the new parameters
                    mZoomSettings = new ZoomSettings(
                            mCameraService.getCameraManger().getCameraFacing(),
                            false,
                            params);
                    mZoomSettings.setOnCameraNotificationListener(this);
                }
                // The preview restarts even when setParameters failed; the false result then stops
                // forwarding.
                mCameraService.startPreview();
                mPreviewManager.setEnable(true);
            }
        }
        return result;
    }

    private boolean onFlashChange(final boolean supported, final Flash flash) {
        // Starts false, so a null flash, supported false, a missing service or null parameters
        // reject the change, and it is not forwarded.
        boolean result = false;
        if (flash != null && supported && mCameraService != null) {
            final Camera.Parameters params = mCameraService.getParameters();
            if (params != null) {
                setFlash(params, flash);
                result = mCameraService.setParameters(params);
            }

        }
        return result;
    }

    private boolean onFocusChange(final boolean supported, final Focus focus) {
        // Same rule as flash: the change needs a value, supported true, a service and parameters.
        boolean result = false;
        if (focus != null && supported && mCameraService != null) {
            final Camera.Parameters params = mCameraService.getParameters();
            if (params != null) {
                setFocus(params, focus);
                result = mCameraService.setParameters(params);
            }

        }
        return result;
    }

    private boolean onZoomChange(final Zoom zoom) {
        // Zoom carries no supported flag; only a null value, a missing service or null parameters
        // reject it.
        boolean result = false;
        if (zoom != null && mCameraService != null) {
            final Camera.Parameters params = mCameraService.getParameters();
            if (params != null) {
                setZoom(params, zoom);
                result = mCameraService.setParameters(params);
            }
        }
        return result;
    }

    private boolean onEffectChange(final boolean supported, final Effect effect) {
        // supported is not checked here; only a null effect or null parameters make the result
        // false without a write.
        boolean result = false;
        if (effect != null) {
            final Camera.Parameters params = mCameraService.getParameters();
            if (params != null) {
                setEffect(params, effect);
                result = mCameraService.setParameters(params);
            }
        }
        return result;
    }

    private boolean onWhiteBalanceChange(final boolean supported, final WhiteBalance wb) {
        // As with effects, supported is ignored and the result is the outcome of setParameters.
        boolean result = false;
        if (wb != null) {
            final Camera.Parameters params = mCameraService.getParameters();
            if (params != null) {
                setWhiteBalance(params, wb);
                result = mCameraService.setParameters(params);
            }
        }
        return result;
    }

    /**
     * Each setter skips when either argument is null, leaving that parameter as the camera service
     * returned it.
     */
    private void setPicture(final Camera.Parameters params, final Resolution res) {
        if (params != null && res != null) {
            params.setPictureSize(res.getCaptureSize().getWidth(), res.getCaptureSize().getHeight());
        }
    }

    private void setPreview(final Camera.Parameters params, final Resolution res) {
        if (params != null && res != null) {
            params.setPreviewSize(res.getPreviewSize().getWidth(), res.getPreviewSize().getHeight());
        }
    }

    private void setEffect(final Camera.Parameters params, final Effect effect) {
        if (params != null && effect != null) {
            params.setColorEffect(effect.getMode());
        }
    }

    private void setWhiteBalance(final Camera.Parameters params, final WhiteBalance wb) {
        if (params != null && wb != null) {
            params.setWhiteBalance(wb.getMode());
        }
    }

    private void setFlash(final Camera.Parameters params, final Flash flash) {
        if (params != null && flash != null) {
            params.setFlashMode(flash.getMode());
        }
    }

    private void setFocus(final Camera.Parameters params, final Focus focus) {
        if (params != null && focus != null) {
            params.setFocusMode(focus.getMode());
        }
    }

    private void setZoom(final Camera.Parameters params, final Zoom zoom) {
        if (params != null && zoom != null) {
            // The value is passed as the zoom index that Camera.Parameters.setZoom takes.
            params.setZoom(zoom.getValue());
        }
    }

    /**
     * Getters return null until load runs. getZoomSettings can return a newer object after a photo
     * resolution change, so a cached reference may be stale.
     */
    public final ResolutionSettings getVideoResolution() {
        return mVideoResolution;
    }

    public final ResolutionSettings getPhotoResolution() {
        return mPhotoResolution;
    }

    public final FocusSettings getFocusSettings() {
        return mFocusSettings;
    }

    public final FlashSettings getFlashSettings() {
        return mFlashSettings;
    }

    public final PreviewSettings getPreviewSettings() {
        return mPreviewSettings;
    }

    public final SelfTimeSettings getSelftimeSettings() {
        return mSelftimeSettings;
    }

    public final ZoomSettings getZoomSettings() {
        return mZoomSettings;
    }

    public final StorageSettings getStorageSettings() {
        return mStorageSettings;
    }

    public final EffectSettings getEffectSettings() {
        return mEffectSettings;
    }

    public final WhiteBalanceSettings getWhiteBalanceSettings() {
        return mWhiteBalanceSettings;
    }

    @Override
    public void onCameraNotification(final int event, final Object... params) {
        // Unknown events keep true and are forwarded unchanged. Handlers expect the Boolean
        // supported flag in params[0] and the value in params[1], except zoom, which takes the
        // Zoom in params[0]; any other layout throws a cast or index exception. For example, a
        // flash change with params {false, flash} returns false and is not forwarded.
        boolean result = true;
        switch (event) {
            case CameraNotification.NOTIFICATION_SETTINGS_RESOLUTION_CHANGE:
                result = onResolutionChange((Boolean) params[0], (Resolution) params[1]);
                break;
            case CameraNotification.NOTIFICATION_SETTINGS_FLASH_CHANGE:
                result = onFlashChange((Boolean) params[0], (Flash) params[1]);
                break;
            case CameraNotification.NOTIFICATION_SETTINGS_ZOOM_CHANGE:
                result = onZoomChange((Zoom) params[0]);
                break;
            case CameraNotification.NOTIFICATION_SETTINGS_FOCUS_CHANGE:
                result = onFocusChange((Boolean) params[0], (Focus) params[1]);
                break;
            case CameraNotification.NOTIFICATION_SETTINGS_EFFECT_CHANGE:
                result = onEffectChange((Boolean) params[0], (Effect) params[1]);
                break;
            case CameraNotification.NOTIFICATION_SETTINGS_WHITE_BALANCE_CHANGE:
                result = onWhiteBalanceChange((Boolean) params[0], (WhiteBalance) params[1]);
                break;
        }
        // Forwards the original event and params, so the outer listener hears of a change only
        // after the camera accepted it.
        if (result) {
            mListener.onCameraNotification(event, params);
        }
    }
}
