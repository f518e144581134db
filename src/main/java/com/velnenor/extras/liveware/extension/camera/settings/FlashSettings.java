package com.velnenor.extras.liveware.extension.camera.settings;

import android.hardware.Camera;
import android.os.Bundle;

import com.elnovel.common.settings.Flash;
import com.elnovel.common.settings.OnSettingsSelectListener;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.manager.CameraIntents;
import com.velnenor.extras.liveware.extension.camera.manager.CameraNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class containing a list of available and current flashes, a listener for
 * updating the camera flash and default settings <link>setDefault</link>.
 * 
 */
public class FlashSettings extends BaseSettings<Flash> {

    /** A list of default flash modes to be used to select if none is
     * selected in the camera parameters**/
    private static final List<String> DEFAULT_FLASH_MODES;
    static {
        // List order does not set priority: setDefault walks the available modes first. Because
        // all four recognized modes are listed, the fallback is simply the first available flash.
        List<String> defaultFlashModes = new ArrayList<String>();
        defaultFlashModes.add(Camera.Parameters.FLASH_MODE_AUTO);
        defaultFlashModes.add(Camera.Parameters.FLASH_MODE_OFF);
        defaultFlashModes.add(Camera.Parameters.FLASH_MODE_ON);
        defaultFlashModes.add(Camera.Parameters.FLASH_MODE_RED_EYE);
        DEFAULT_FLASH_MODES = Collections.unmodifiableList(defaultFlashModes);
    }
    
    /**
     * Creates the flash settings from the flash modes supported by the camera.
     * 
     * @param cameraParameters The camera parameters
     */
    public FlashSettings(Camera.Parameters cameraParameters) {
        // No listener is passed, so constructor-time selection notifies nobody. It still saves the
        // preference through setCurrent.
        super(R.string.CPSC_FLASH_MENU_TITLE, R.string.CPSC_SMARTWATCH2_FLASH_MENU_TITLE);

        // Android returns null when the camera has no flash modes.
        List<String> supportedFlashModes = cameraParameters.getSupportedFlashModes();

        if (supportedFlashModes != null) {
            for (String mode : supportedFlashModes) {
                if (Camera.Parameters.FLASH_MODE_AUTO.equals(mode)) {
                    mAvailableSettings.add(createFlashMode(Camera.Parameters.FLASH_MODE_AUTO,
                            CameraApp.getAppContext().getString(R.string.CPSC_FLASH_DIALOG_AUTO),
                            CameraApp.getAppContext().getString(R.string.CPSC_SMARTWATCH2_FLASH_AUTO),
                            R.drawable.phone_icon_flash_auto,
                            R.drawable.smartwatch_icon_flash_auto,
                            R.drawable.smartwatch_icon_flash_auto_inactive,
                            R.drawable.smartwatch_icon_flash_auto_newman));
                } else if (Camera.Parameters.FLASH_MODE_OFF.equals(mode)) {
                    mAvailableSettings.add(createFlashMode(Camera.Parameters.FLASH_MODE_OFF,
                            CameraApp.getAppContext().getString(R.string.CPSC_FLASH_DIALOG_OFF),
                            CameraApp.getAppContext().getString(R.string.CPSC_SMARTWATCH2_FLASH_OFF),
                            R.drawable.phone_icon_flash_off,
                            R.drawable.smartwatch_icon_flash_off,
                            R.drawable.smartwatch_icon_flash_off_inactive,
                            R.drawable.smartwatch_icon_flash_off_newman));
                } else if (Camera.Parameters.FLASH_MODE_ON.equals(mode)) {
                    mAvailableSettings.add(createFlashMode(Camera.Parameters.FLASH_MODE_ON,
                            CameraApp.getAppContext().getString(R.string.CPSC_FLASH_DIALOG_FILL),
                            CameraApp.getAppContext().getString(R.string.CPSC_SMARTWATCH2_FLASH_FILL),
                            R.drawable.phone_icon_flash_fill,
                            R.drawable.smartwatch_icon_flash_fill,
                            R.drawable.smartwatch_icon_flash_fill_inactive,
                            R.drawable.smartwatch_icon_flash_fill_newman));
                } else if (Camera.Parameters.FLASH_MODE_RED_EYE.equals(mode)) {
                    mAvailableSettings.add(createFlashMode(Camera.Parameters.FLASH_MODE_RED_EYE,
                            CameraApp.getAppContext().getString(R.string.CPSC_FLASH_DIALOG_RED_EYE),
                            CameraApp.getAppContext().getString(R.string.CPSC_SMARTWATCH2_FLASH_RED_EYE),
                            R.drawable.phone_icon_flash_redeye,
                            R.drawable.smartwatch_icon_flash_redeye,
                            R.drawable.smartwatch_icon_flash_redeye_inactive,
                            R.drawable.smartwatch_icon_flash_redeye_newman));
                }
            }
        }

        // Supported only if there is more than one mode and at least one is not "off"
        if (!mAvailableSettings.isEmpty() && mAvailableSettings.size() > 1) {
            // Supported needs at least two recognized modes with one not "off". For example, "off"
            // plus "on" is supported, while "off" alone is not.
            for (Flash flash : mAvailableSettings) {
                if (flash != null && !Camera.Parameters.FLASH_MODE_OFF.equals(flash.getMode())) {
                    mIsSupported = true;
                    break;
                }
            }
        }
        
        // Set default
        if (mIsSupported) {
            setDefault();
        } else {
            // Clears the current flash and notifies with null. Nothing is saved because setCurrent
            // skips saving null.
            setCurrent(null);
        }
    }

    /**
     * Creates a Flash mode.
     * 
     * @param mode the name of the flashMode
     * @param name the name of the flashMode, nullable
     * @param nameCostanza the name of the flashMode to show on costanza HMD,
     *            nullable
     * @param resource the icon resource of the flashMode
     * @param resourceCostanza the icon resource of the flashMode to show on
     *            costanza HMD
     * @param resourceCostanzaInactive the icon resource of the flashMode to show
     *            on costanza HMD as inactive
     * @param resourceNewman the icon resource of the flashMode to show on Newman
     * @return The Flash
     */
    private Flash createFlashMode(String mode, String name, String nameCostanza, int resource,
            int resourceCostanza, int resourceCostanzaInactive, int resourceNewman) {

        final Flash flash = new Flash();
        flash.setMode(mode);
        flash.setName(name);
        flash.setResource(resource);
        flash.setNameCostanza(nameCostanza);
        flash.setResourceCostanza(resourceCostanza);
        flash.setResourceCostanzaInactive(resourceCostanzaInactive);
        flash.setResourceNewman(resourceNewman);
        flash.setOnSettingsSelectListener(new OnSettingsSelectListener() {
            @Override
            public void onSelect() {
                setCurrent(flash);
            }
        });

        return flash;
    }

    /**
     * Retrieves a Flash from the list.
     * 
     * @param mode The mode of the Flash to search for
     * @return The Flash, null if no Flash exists in the list
     */
    public Flash getFlashByType(String mode) {
        // A null mode always returns null.
        if (mode != null) {
            for (Flash flashMode : mAvailableSettings) {
                if (flashMode != null && mode.equals(flashMode.getMode())) {
                    return flashMode;
                }
            }
        }

        return null;
    }

    /**
     * Selects the saved flash if valid, otherwise the first available default mode.
     */
    @Override
    public void setDefault() {
        // setCurrent stored the selection as a list index under a key with camera and capture mode
        // -1, so this reads it back.
        int[] preference = getPreference(R.string.key_settings_flash);
        int position = -1;
        if (preference != null &&
                preference.length > 1) {
            // Index 1 holds the saved position; see the order in getPreference.
            position = preference[1];
        }
        if (mAvailableSettings != null) {
            // The saved value is an index, not a mode. It selects whatever mode sits at that
            // position in the current list, and only if it is within range.
            if (position >= 0 && mAvailableSettings.size() > position) {
                // setCurrent saves this index again and notifies the listener.
                setCurrent(mAvailableSettings.get(position));
            } else {
                // No valid saved index, so fall back to the first available mode that is a
                // default.
                for (Flash flash : mAvailableSettings) {
                    for (String defaultMode : DEFAULT_FLASH_MODES) {
                        if (flash != null && defaultMode.equals(flash.getMode())) {
                            setCurrent(flash);
                            return;
                        }
                    }
                }
            }
        }
    }  
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void setCurrent(Flash mode) {
        mCurrent = mode;
        if (mISettingsListener != null) {
            // The listener is told before the preference is written.
            mISettingsListener.onCameraNotification(getNotification(), mIsSupported, mCurrent);
        }
        if (mCurrent != null) {
            // Saves the list index, which setDefault later restores by position. A null current
            // leaves the previous saved value in place.
            savePreference(R.string.key_settings_flash, mAvailableSettings.indexOf(mCurrent));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Flash getCurrent() {
        return mCurrent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ArrayList<Flash> getAvailable() {
        return mAvailableSettings;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSupported() {
        return mIsSupported;
    }

    @Override
    public Runnable getTask(Bundle bundle) {
        // The bundle must not be null. "EXTRA_FLASH" carries a mode string such as
        // Camera.Parameters.FLASH_MODE_AUTO.
        String flashToFind = bundle.getString(CameraIntents.EXTRA_FLASH);

        Runnable task = null;
        if (flashToFind != null) {
            if (mAvailableSettings != null) {
                for (final Flash flash : mAvailableSettings) {
                    if (flash != null) {
                        String mode = flash.getMode();
                        if (mode != null && mode.equals(flashToFind)) {
                            // The selection is deferred until the caller runs the task.
                            task = new Runnable() {
                                @Override
                                public void run() {
                                    flash.select();
                                }
                            };
                            break;
                        }
                    }
                }
            }
        }
        // Null when the key is missing or no available flash has that mode.
        return task;
    }

    @Override
    public int getNotification() {
        // The id sent with every change notification from this class.
        return CameraNotification.NOTIFICATION_SETTINGS_FLASH_CHANGE;
    }

}
