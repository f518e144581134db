/*
 * Shows one camera setting on the watch, self-timer or flash as chosen by an int extra of the
 * starting intent, and lets the user browse and apply a value. The constructor copies the
 * available values into a circular list positioned at the camera's current value. Swipes 0 and 1
 * move through that list and only change the icon, while a click applies the shown value and
 * returns to the idle control. Swipes 2 and 3 chain the self-timer, flash and zoom screens in a
 * fixed order, and an unusable setting makes onResume replay the incoming swipe so the screen is
 * skipped.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.control;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.elnovel.common.settings.Settings;
import com.elnovel.common.util.CircularList;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.listener.OnCameraNotificationListener;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManaged;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManagerSmartWatch;
import com.velnenor.extras.liveware.extension.camera.liveware.util.WatchImageView;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.manager.CameraNotification;
import com.velnenor.extras.liveware.extension.camera.settings.BaseSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Newman setting is the implementation for Newman hardware that will show settings.
 */
public class NewmanSetting extends ControlExtensionManaged implements OnCameraNotificationListener {

    /**
     * Setting type.
     */
    public static final String EXTRA_NEWMAN_SETTINGS_TYPE = "EXTRA_NEWMAN_SETTINGS_TYPE";

    /**
     * Flash setting type.
     */
    public static final int SETTING_FLASH = 1;

    /**
     * Self timer setting type.
     */
    public static final int SETTING_SELFTIMER = 2;

    /**
     * Settings image button for clicking in Newman Settings.
     */
    private WatchImageView mSelectButton;
    /**
     * Manages the lists of settings.
     */
    private CircularList<Settings> mSettingsList;
    /**
     * Type of setting.
     */
    private int mType = 0;
    /**
     * Is true if settings or profile are supported.
     */
    private boolean mIsSupported = false;
    /**
     * The camera settings for the setting type (SETTING_FLASH or SETTING_SELFTIMER).
     */
    private BaseSettings<?> mCameraSettings = null;

    /**
     * Create Newman setting application.
     *
     * @param hostAppPackageName Package name of host app.
     * @param manager Manager for the control extension
     * @param intent Intent that started this control.
     */
    public NewmanSetting(final String hostAppPackageName,
            final ControlExtensionManagerSmartWatch manager,
            final Intent intent) {
        super(hostAppPackageName, manager, intent);
        setContentView(R.layout.newman_settings);
        // Defaults to 0 when the extra is absent, which matches neither setting type, so no list
        // is built and the control counts as unsupported.
        mType = getIntent().getIntExtra(EXTRA_NEWMAN_SETTINGS_TYPE, 0);
        ArrayList<Settings> list = null;
        CameraManager cameraManager = CameraApp.getManager();
        if (cameraManager != null) {
            if (mType == SETTING_SELFTIMER) {
                mCameraSettings = cameraManager.getSelfTimeSettings();
                if (mCameraSettings.isSupported()) {
                    list = Settings.convertToSettings(mCameraSettings.getAvailable());
                }
            } else if (mType == SETTING_FLASH) {
                mCameraSettings = cameraManager.getFlashSettings();
                if (mCameraSettings.isSupported()) {
                    list = Settings.convertToSettings(mCameraSettings.getAvailable());
                }
            }
        }
        // A null list means there is no camera manager, the type is unknown or the setting is
        // unsupported; mSettingsList and mSelectButton then stay null and no click listener is
        // attached.
        if (list != null) {
            mIsSupported = true;
            mSettingsList = new CircularList<Settings>();
            for (Settings settings : list) {
                mSettingsList.add(settings);
            }
            // Moves the list to the camera's current value, so the first icon shown and the
            // starting point for next and previous match what is active.
            Settings elem = mCameraSettings.getCurrent();
            int index = mSettingsList.getIndexOf(elem);
            mSettingsList.setIndex(index);
            mSelectButton = (WatchImageView)findViewById(R.id.newman_settings_button);
            mSelectButton.setOnClickListener(this);
            // Passing false only draws the icon; nothing reaches the camera until the button is
            // clicked.
            setSettingsIcon(mSettingsList.getCurrent(), false);
        } else {
            mIsSupported = false;
        }
        setBackground(new ColorDrawable(Color.BLACK));
    }

    @Override
    public void onFilterClick(final View view) {
        // A click applies the value currently shown: the icon is set again with select() called on
        // it, then the idle control starts with no history entry.
        switch (view.getId()) {
            case R.id.newman_settings_button:
                setSettingsIcon(mSettingsList.getCurrent(), true);
                Intent intent = new Intent(mContext, NewmanIdle.class);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                mControlManager.startControl(intent);
                break;
        }
    }

    /**
     * Set setting icon and optionally select the setting.
     *
     * @param selectedSettings Current profile.
     * @param setSetting True to also select the setting.
     */
    private void setSettingsIcon(final Settings selectedSettings, final boolean setSetting) {
        mSelectButton.setImageResource(selectedSettings.getResourceNewman());
        // Browsing passes false, so moving through the list never changes the camera; only the
        // click handler passes true.
        if (setSetting) {
            selectedSettings.select();
        }
    }

    @Override
    public void onSwipe(final int direction) {
        Intent intent;
        // Directions 0 and 1 only move the list position and redraw the icon. Direction 2 goes
        // from self-timer to flash and from flash to zoom; direction 3 goes from flash to
        // self-timer and from self-timer to idle.
        switch (direction) {
            case 0:
                setSettingsIcon(mSettingsList.next(), false);
                break;
            case 1:
                setSettingsIcon(mSettingsList.previous(), false);
                break;
            case 2:
                intent = null;
                if (mType == SETTING_SELFTIMER) {
                    intent = new Intent(mContext, NewmanSetting.class);
                    intent.putExtra(EXTRA_NEWMAN_SETTINGS_TYPE, SETTING_FLASH);
                } else if (mType == SETTING_FLASH) {
                    intent = new Intent(mContext, NewmanZoom.class);
                }
                // For a type other than the two settings no intent is built and the swipe is
                // ignored. The direction travels with the intent so an unsupported target can
                // replay it in its own onResume.
                if (intent != null) {
                    intent.putExtra("com.sonyericsson.extras.aef.control.SWIPE_EVENT", direction);
                    intent.putExtra("EXTENSION_NO_HISTORY", true);
                    mControlManager.startControl(intent);
                }
                break;
            case 3:
                intent = null;
                if (mType == SETTING_SELFTIMER) {
                    intent = new Intent(mContext, NewmanIdle.class);
                } else if (mType == SETTING_FLASH) {
                    intent = new Intent(mContext, NewmanSetting.class);
                    intent.putExtra(EXTRA_NEWMAN_SETTINGS_TYPE, SETTING_SELFTIMER);
                }
                if (intent != null) {
                    intent.putExtra("com.sonyericsson.extras.aef.control.SWIPE_EVENT", direction);
                    intent.putExtra("EXTENSION_NO_HISTORY", true);
                    mControlManager.startControl(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notifications and the timer start only when supported; otherwise the arriving direction
        // is replayed, with 2 as default. For example, swipe 2 reaching an unsupported flash
        // screen goes on to zoom, and swipe 3 goes to the self-timer screen.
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
        // Each tick has the manager refresh this control's background, passed through a weak
        // reference, and then resends the layout.
        mControlManager.updateBackground(new WeakReference<ControlExtensionManaged>(this));
        sendLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
        CameraManager cameraManager = CameraApp.getManager();
        if (cameraManager != null) {
            // Undoes the registration and timer from onResume; both calls run even on an
            // unsupported screen where onResume did not start them.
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
        // A camera-ready notification sends the user back to the idle control; all others are
        // ignored here.
        switch (notification) {
            case CameraNotification.NOTIFICATION_CAMERA_READY:
                Intent intent = new Intent(mContext, NewmanIdle.class);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                mControlManager.startControl(intent);
                break;
            default:
                break;
        }
    }
}
