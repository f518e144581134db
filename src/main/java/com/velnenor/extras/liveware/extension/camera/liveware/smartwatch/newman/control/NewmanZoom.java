/*
 * Shows the current zoom level as text on the watch, with buttons that step the camera zoom in or
 * out. The buttons only ask the camera to change; the text is refreshed when a zoom-change
 * notification arrives, which this control receives only between onResume and onPause and only
 * when zoom is supported. Swipe 2 goes to the idle control and swipe 3 to the flash setting
 * screen. When zoom is unsupported, onResume replays the incoming swipe so this screen is skipped.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.control;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.elnovel.common.settings.Zoom;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.listener.OnCameraNotificationListener;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManaged;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManagerSmartWatch;
import com.velnenor.extras.liveware.extension.camera.liveware.util.WatchImageView;
import com.velnenor.extras.liveware.extension.camera.liveware.util.WatchTextView;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.manager.CameraNotification;
import com.velnenor.extras.liveware.extension.camera.settings.BaseSettings;
import com.velnenor.extras.liveware.extension.camera.settings.ZoomSettings;

import java.lang.ref.WeakReference;

/**
 * Newman zoom is the implementation for Newman hardware that will show zooms.
 */
public class NewmanZoom extends ControlExtensionManaged implements OnCameraNotificationListener {

    /**
     * The zoom text view.
     */
    private WatchTextView mZoomText;
    /**
     * The zoom out button.
     */
    private WatchImageView mZoomOutButton;
    /**
     * The zoom in button.
     */
    private WatchImageView mZoomInButton;
    /**
     * Is true if zoom is supported.
     */
    private boolean mIsSupported = false;

    /**
     * Create Newman zoom application.
     *
     * @param hostAppPackageName Package name of host app.
     * @param manager Manager for the control extension
     * @param intent Intent that started this control.
     */
    public NewmanZoom(final String hostAppPackageName,
            final ControlExtensionManagerSmartWatch manager,
            final Intent intent) {
        super(hostAppPackageName, manager, intent);
        setContentView(R.layout.newman_zoom);
        CameraManager cameraManager = CameraApp.getManager();
        if (cameraManager != null) {
            // Zoom settings are fetched here only to decide support and fetched again below for
            // the label, which is set whether or not zoom is supported.
            BaseSettings<?> zoomSetting = cameraManager.getZoomSettings();
            if (zoomSetting != null && zoomSetting.isSupported()) {
                mIsSupported = true;
            }
        }
        mZoomText = (WatchTextView)findViewById(R.id.newman_zoom_text);
        if (cameraManager != null) {
            ZoomSettings zoomSettings = cameraManager.getZoomSettings();
            if (zoomSettings != null) {
                // A missing manager, settings object or current zoom leaves the text as the layout
                // defined it.
                Zoom currentZoom = zoomSettings.getCurrent();
                if (currentZoom != null) {
                    mZoomText.setText(currentZoom.getNameCostanza());
                }
            }
        }
        // Both buttons are wired regardless of support.
        mZoomInButton = (WatchImageView)findViewById(R.id.newman_zoom_in);
        mZoomInButton.setOnClickListener(this);
        mZoomOutButton = (WatchImageView)findViewById(R.id.newman_zoom_out);
        mZoomOutButton.setOnClickListener(this);
        setBackground(new ColorDrawable(Color.BLACK));
    }

    @Override
    public void onFilterClick(final View view) {
        // Each click steps the camera zoom once in the chosen direction and leaves the label
        // alone; the new level arrives through onCameraNotification. A missing manager or zoom
        // settings makes the click do nothing.
        CameraManager cameraManager = CameraApp.getManager();
        switch (view.getId()) {
            case R.id.newman_zoom_in:
                if (cameraManager != null) {
                    ZoomSettings setting = cameraManager.getZoomSettings();
                    if (setting != null) {
                        setting.stepZoomIn();
                    }
                }
                break;
            case R.id.newman_zoom_out:
                if (cameraManager != null) {
                    ZoomSettings setting = cameraManager.getZoomSettings();
                    if (setting != null) {
                        setting.stepZoomOut();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSwipe(final int direction) {
        Intent intent;
        // Only directions 2 and 3 act here, and the direction is forwarded so an unsupported
        // target screen can replay it.
        switch (direction) {
            case 2:
                intent = new Intent(mContext, NewmanIdle.class);
                intent.putExtra("com.sonyericsson.extras.aef.control.SWIPE_EVENT", direction);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                mControlManager.startControl(intent);
                break;
            case 3:
                // Swiping back from zoom opens the flash screen explicitly, pairing with the flash
                // screen's swipe 2 that leads here.
                intent = new Intent(mContext, NewmanSetting.class);
                intent.putExtra(NewmanSetting.EXTRA_NEWMAN_SETTINGS_TYPE,
                        NewmanSetting.SETTING_FLASH);
                intent.putExtra("com.sonyericsson.extras.aef.control.SWIPE_EVENT", direction);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                mControlManager.startControl(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration and the timer start only when zoom is supported; otherwise the arriving
        // swipe is replayed, defaulting to 2. Arriving with 2 goes on to idle, arriving with 3
        // goes back to the flash screen.
        if (mIsSupported) {
            startTimerTask();
            CameraManager cameraManager = CameraApp.getManager();
            if (cameraManager != null) {
                cameraManager.register(this);
            }
        } else {
            onSwipe(getIntent().getIntExtra("com.sonyericsson.extras.aef.control.SWIPE_EVENT", 2));
        }
    }

    @Override
    protected void onTimerTask() {
        super.onTimerTask();
        // Each tick refreshes the background through the manager via a weak reference and resends
        // the layout.
        mControlManager.updateBackground(new WeakReference<ControlExtensionManaged>(this));
        sendLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the notifications and tick started in onResume, so the label stops updating while
        // paused.
        CameraManager cameraManager = CameraApp.getManager();
        if (cameraManager != null) {
            cameraManager.unregister(this);
        }
        stopTimerTask();
    }

    @Override
    public void onViewChange() {
        sendLayout();
    }

    @Override
    public void onCameraNotification(final int notification, final Object... args) {
        // A ready camera returns to idle; a zoom change reads the current zoom again and shows its
        // name, skipping the update if any link in the chain is null.
        switch (notification) {
            case CameraNotification.NOTIFICATION_CAMERA_READY:
                Intent intent = new Intent(mContext, NewmanIdle.class);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                mControlManager.startControl(intent);
                break;
            case CameraNotification.NOTIFICATION_SETTINGS_ZOOM_CHANGE:
                CameraManager cameraManager = CameraApp.getManager();
                if (cameraManager != null) {
                    ZoomSettings zoomSettings = cameraManager.getZoomSettings();
                    if (zoomSettings != null) {
                        Zoom currentZoom = zoomSettings.getCurrent();
                        if (currentZoom != null) {
                            if (mZoomText != null) {
                                mZoomText.setText(currentZoom.getNameCostanza());
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
