package com.velnenor.extras.liveware.extension.camera.settings;

import android.hardware.Camera;
import android.os.Bundle;

import com.elnovel.common.settings.Focus;
import com.elnovel.common.settings.OnSettingsSelectListener;
import com.velnenor.extras.liveware.extension.camera.manager.CameraNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class containing a list of available and current focus modes and a listener for
 * updating the camera focus and default settings <link>setDefault</link>.
 * 
 */
public class FocusSettings extends BaseSettings<Focus> {

    /** A list of default focus modes to be used to select if none is
     * selected in the camera parameters**/
    private static final List<String> DEFAULT_FOCUS_MODES;
    static {
        List<String> defaultFocusModes = new ArrayList<String>();
        defaultFocusModes.add(Camera.Parameters.FOCUS_MODE_AUTO);
        defaultFocusModes.add(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        defaultFocusModes.add(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        defaultFocusModes.add(Camera.Parameters.FOCUS_MODE_MACRO);
        DEFAULT_FOCUS_MODES = Collections.unmodifiableList(defaultFocusModes);
    }
    
    /**
     * Creates the focus settings from the focus modes supported by the camera.
     * 
     * @param cameraParameters The camera parameters
     */
    public FocusSettings(Camera.Parameters cameraParameters) {
        // Unlike the other settings, every reported mode is added without filtering. A null list
        // leaves the list empty.
        List<String> supportedFocusModes = cameraParameters.getSupportedFocusModes();

        if (supportedFocusModes != null) {
            for (String mode : supportedFocusModes) {
                // The constructor passes no listener or name, so the setDefault call below
                // notifies nobody.
                mAvailableSettings.add(createFocusMode(mode));
            }
        }

        // Set default
        setDefault();
    }

    /**
     * Create a Focus
     * 
     * @param mode the name of the focus
     * @return the Focus
     */
    private Focus createFocusMode(String mode) {
        final Focus focus = new Focus();
        focus.setMode(mode);
        focus.setOnSettingsSelectListener(new OnSettingsSelectListener() {
            @Override
            public void onSelect() {
                setCurrent(focus);
            }
        });

        return focus;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setCurrent(Focus mode) {
        mCurrent = mode;
        if (mISettingsListener != null) {
            mISettingsListener.onCameraNotification(getNotification(), mIsSupported, mCurrent);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Focus getCurrent() {
        return mCurrent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ArrayList<Focus> getAvailable() {
        return mAvailableSettings;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSupported() {
        // Derived from the list instead of mIsSupported, so a single reported mode counts as
        // supported.
        return !mAvailableSettings.isEmpty();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Runnable getTask(Bundle bundle) {
        return null;
    }

    @Override
    public void setDefault() {
        // Picks the first available mode matching any default. If the camera reports none of them,
        // for example only fixed focus, mCurrent stays null.
        if (mAvailableSettings != null) {
            for (Focus mode : mAvailableSettings) {
                for (String defaultMode : DEFAULT_FOCUS_MODES) {
                    if (mode != null && defaultMode.equals(mode.getMode())) {
                        setCurrent(mode);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public int getNotification() {
        // The id sent with every change notification from this class.
        return CameraNotification.NOTIFICATION_SETTINGS_FOCUS_CHANGE;
    }

}
