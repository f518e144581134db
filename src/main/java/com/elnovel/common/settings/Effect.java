package com.elnovel.common.settings;

/**
 * A color effect, one of the android.hardware.Camera.Parameters values.
 */
public class Effect extends Settings {

    /** The Camera.Parameters value */
    private String mMode;

    public String getMode() {
        return mMode;
    }

    public void setMode(String mode) {
        mMode = mode;
    }
}
