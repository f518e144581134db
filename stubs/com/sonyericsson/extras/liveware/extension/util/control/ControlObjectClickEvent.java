/*
 * Stand-in for the Sony SmartExtension utils library's ControlObjectClickEvent (not served by any
 * registry): a click on a view of a layout that the control sent to the host.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

/**
 * A click on the view with the given layout reference (its id in the layout shown).
 */
public class ControlObjectClickEvent {

    private final int mClickType;
    private final int mLayoutReference;
    private final long mTimeStamp;

    public ControlObjectClickEvent(final int clickType, final int layoutReference,
            final long timeStamp) {
        mClickType = clickType;
        mLayoutReference = layoutReference;
        mTimeStamp = timeStamp;
    }

    public int getClickType() {
        return mClickType;
    }

    public int getLayoutReference() {
        return mLayoutReference;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }
}
