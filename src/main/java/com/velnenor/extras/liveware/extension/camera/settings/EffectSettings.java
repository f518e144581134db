/*
 * Builds the list of selectable color effects from the camera's reported effects and tracks which
 * one is current. Each Effect gets a select listener that routes back into setCurrent, which
 * stores the choice and notifies the listener with this class's notification id and support flag.
 * The feature counts as supported only when more than one recognized effect was found, and the
 * constructor then selects the first EFFECT_NONE entry as the default. Effects are not saved to
 * preferences, and no bundle-driven task exists for them.
 */
package com.velnenor.extras.liveware.extension.camera.settings;

import android.hardware.Camera;
import android.os.Bundle;

import com.elnovel.common.settings.Effect;
import com.elnovel.common.settings.OnSettingsSelectListener;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.manager.CameraNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class containing a list of available and current effects, a listener for
 * updating the camera effect and default settings <link>setDefault</link>.
 * 
 */
public class EffectSettings extends BaseSettings<Effect> {

    /**
     * A list of default effect modes to be used to select if none is
     * selected in the camera parameters
     **/
    private static final List<String> DEFAULT_EFFECT_MODES;
    static {
        // EFFECT_NONE is the only default, and the list is made unmodifiable so the shared static
        // cannot be changed at runtime.
        List<String> defaultEffectModes = new ArrayList<String>();
        defaultEffectModes.add(Camera.Parameters.EFFECT_NONE);
        DEFAULT_EFFECT_MODES = Collections.unmodifiableList(defaultEffectModes);
    }

    /**
     * Creates the effect settings from the effects supported by the camera.
     * 
     * @param cameraParameters The camera parameters
     */
    public EffectSettings(Camera.Parameters cameraParameters) {
        // No listener is passed here, so mISettingsListener is still null when the constructor
        // calls setDefault, and that first selection notifies no one.
        super(R.string.CPSC_SMARTWATCH2_SETTINGS_MENU_TITLE);

        // This is null when the camera has no color effect setting, which leaves the list empty,
        // the feature unsupported and mCurrent null.
        List<String> supportedColorEffects = cameraParameters.getSupportedColorEffects();

        if (supportedColorEffects != null) {
            // Only these eight known modes are kept, in the camera's own order, and all of them
            // share one icon resource. Any other string the camera reports is skipped and never
            // counted toward support.
            for (String mode : supportedColorEffects) {
                if (Camera.Parameters.EFFECT_NONE.equals(mode)) {
                    mAvailableSettings.add(createEffectMode(
                            Camera.Parameters.EFFECT_NONE, "EFFECT_NONE",
                            R.drawable.phone_icon_flash_auto));
                } else if (Camera.Parameters.EFFECT_AQUA.equals(mode)) {
                    mAvailableSettings.add(createEffectMode(Camera.Parameters.EFFECT_AQUA,
                            "EFFECT_AQUA", R.drawable.phone_icon_flash_auto));
                } else if (Camera.Parameters.EFFECT_MONO.equals(mode)) {
                    mAvailableSettings.add(createEffectMode(Camera.Parameters.EFFECT_MONO,
                            "EFFECT_MONO", R.drawable.phone_icon_flash_auto));
                } else if (Camera.Parameters.EFFECT_NEGATIVE.equals(mode)) {
                    mAvailableSettings.add(createEffectMode(Camera.Parameters.EFFECT_NEGATIVE,
                            "EFFECT_NEGATIVE", R.drawable.phone_icon_flash_auto));
                } else if (Camera.Parameters.EFFECT_POSTERIZE.equals(mode)) {
                    mAvailableSettings.add(createEffectMode(Camera.Parameters.EFFECT_POSTERIZE,
                            "EFFECT_POSTERIZE", R.drawable.phone_icon_flash_auto));
                } else if (Camera.Parameters.EFFECT_SEPIA.equals(mode)) {
                    mAvailableSettings.add(createEffectMode(Camera.Parameters.EFFECT_SEPIA,
                            "EFFECT_SEPIA", R.drawable.phone_icon_flash_auto));
                } else if (Camera.Parameters.EFFECT_SOLARIZE.equals(mode)) {
                    mAvailableSettings.add(createEffectMode(Camera.Parameters.EFFECT_SOLARIZE,
                            "EFFECT_SOLARIZE", R.drawable.phone_icon_flash_auto));
                } else if (Camera.Parameters.EFFECT_WHITEBOARD.equals(mode)) {
                    mAvailableSettings.add(createEffectMode(Camera.Parameters.EFFECT_WHITEBOARD,
                            "EFFECT_WHITEBOARD", R.drawable.phone_icon_flash_auto));
                }
            }
        }

        // Check for supported
        mIsSupported = (mAvailableSettings.size() > 1);

        // Set default
        setDefault();
    }

    /**
     * Creates a Effect
     * 
     * @param mode The mode of the effect
     * @param name the name of the effect
     * @param resource the icon resource of the effect
     * @return the Effect
     */
    private Effect createEffectMode(String mode, String name, int resource) {

        final Effect effect = new Effect();
        effect.setMode(mode);
        effect.setName(name);
        effect.setResource(resource);
        // The listener captures the final effect, so selecting any entry later makes it current on
        // this same instance.
        effect.setOnSettingsSelectListener(new OnSettingsSelectListener() {
            @Override
            public void onSelect() {
                setCurrent(effect);
            }
        });

        return effect;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setCurrent(Effect mode) {
        // Null is stored as given. The listener is told the support flag along with the new value.
        mCurrent = mode;
        if (mISettingsListener != null) {
            mISettingsListener.onCameraNotification(getNotification(), mIsSupported, mCurrent);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Effect getCurrent() {
        return mCurrent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ArrayList<Effect> getAvailable() {
        // Returns the field itself rather than a copy, so a caller that changes the list changes
        // what setDefault and getCurrent work from.
        return mAvailableSettings;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSupported() {
        return mIsSupported;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Runnable getTask(Bundle bundle) {
        // Every bundle yields null, so an effect can only be changed through its select listener.
        return null;
    }

    @Override
    public void setDefault() {
        // The outer loop runs over the available effects, so the camera's order decides ahead of
        // the default list. For example, a camera reporting mono, none gives [MONO, NONE] and NONE
        // is chosen. With no match, mCurrent stays unchanged and no notification is sent.
        if (mAvailableSettings != null) {
            for (Effect mode : mAvailableSettings) {
                for (String defaultMode : DEFAULT_EFFECT_MODES) {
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
        // setCurrent sends this id with every change, so listeners can tell an effect change apart
        // from other settings changes.
        return CameraNotification.NOTIFICATION_SETTINGS_EFFECT_CHANGE;
    }

}
