package com.elnovel.common.settings;

/**
 * A flash mode, one of the android.hardware.Camera.Parameters values.
 */
public class Flash extends Settings {

    /** The Camera.Parameters value */
    private String mMode;

    public String getMode() {
        return mMode;
    }

    public void setMode(String mode) {
        mMode = mode;
    }

    /**
     * @return The mode, the form in which a flash is sent to the watch and read back.
     */
    @Override
    public String toString() {
        return mMode;
    }
}
