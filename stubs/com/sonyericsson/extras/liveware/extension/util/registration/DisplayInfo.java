/*
 * Stand-in for the Sony SmartExtension utils library's DisplayInfo (not served by any registry):
 * a screen of an accessory, as its host reports it.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

/**
 * Size of an accessory's screen in pixels.
 */
public class DisplayInfo {

    private final int mWidth;
    private final int mHeight;

    public DisplayInfo(final int width, final int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
