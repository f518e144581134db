/*
 * Stand-in for the Sony SmartExtension utils library's ControlTouchEvent (not served by any
 * registry): a touch on the watch screen as the host reports it.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

/**
 * A touch on the accessory's screen: action 0 press, 1 long press, 2 release, at x, y pixels.
 */
public class ControlTouchEvent {

    private final int mAction;
    private final long mTimeStamp;
    private final int mX;
    private final int mY;

    public ControlTouchEvent(final int action, final long timeStamp, final int x, final int y) {
        mAction = action;
        mTimeStamp = timeStamp;
        mX = x;
        mY = y;
    }

    public int getAction() {
        return mAction;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }
}
