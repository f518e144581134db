package com.elnovel.common.settings;

/**
 * A white balance mode, one of the android.hardware.Camera.Parameters values.
 */
public class WhiteBalance extends Settings {

    /** The Camera.Parameters value */
    private String mMode;

    public String getMode() {
        return mMode;
    }

    public void setMode(String mode) {
        mMode = mode;
    }
}
