/*
 * Stand-in for the Sony SmartExtension utils library's TapInfo (not served by any registry): a
 * tap that an accessory can report, as its host describes it.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

/**
 * A tap action that an accessory reports: 0 single tap, 1 double tap, 2 triple tap.
 */
public class TapInfo {

    private final int mTapAction;

    public TapInfo(final int tapAction) {
        mTapAction = tapAction;
    }

    public int getTapAction() {
        return mTapAction;
    }
}
