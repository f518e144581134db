package com.elnovel.common.settings;

/**
 * A focus mode, one of the android.hardware.Camera.Parameters values.
 */
public class Focus extends Settings {

    /** The Camera.Parameters value */
    private String mMode;

    public String getMode() {
        return mMode;
    }

    public void setMode(String mode) {
        mMode = mode;
    }
}
