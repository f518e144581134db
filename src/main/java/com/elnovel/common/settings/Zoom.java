package com.elnovel.common.settings;

/**
 * A zoom level: the camera's zoom value and its percentage of the maximum zoom.
 */
public class Zoom extends Settings {

    /** The camera zoom value */
    private int mValue;

    /** The percentage of the maximum zoom */
    private int mPercentage;

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        mValue = value;
    }

    public void increaseValue(int step) {
        mValue += step;
    }

    public void decreaseValue(int step) {
        mValue -= step;
    }

    public int getPercentage() {
        return mPercentage;
    }

    public void setPercentage(int percentage) {
        mPercentage = percentage;
    }
}
