/*
 * Converts between control touch events and MotionEvents, using a fixed meta-state value as the
 * marker, and computes a view's offset from the root view.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.util;

import android.view.MotionEvent;
import android.view.View;

import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

public class WatchViewUtils {


    /**
     * returns the view's left position relative to the root view
     */
    public static int getRelativeLeft(final View view) {
        int returnValue = 0;
        if (view.getParent() == view.getRootView()) {
            returnValue = view.getLeft();
        } else {
            // Adds each ancestor's left offset until the parent is the root, so the root's own
            // position is not included: left 5 inside a parent at left 20 that sits directly in
            // the root gives 25.
            returnValue = view.getLeft() + getRelativeLeft((View) view.getParent());
        }
        return returnValue;
    }

    /**
     * returns the view's top position relative to the root view
     */
    public static int getRelativeTop(final View view) {
        int returnValue;
        if (view.getParent() == view.getRootView()) {
            returnValue = view.getTop();
        } else {
            returnValue = view.getTop() + getRelativeTop((View) view.getParent());
        }
        return returnValue;
    }

    public static MotionEvent convertControlTouchEventToMotionEvent(final ControlTouchEvent event) {
        // Down time is 0 and the action value is copied unchanged, so the receiver compares it
        // against the control action values.
        return MotionEvent.obtain(0, event.getTimeStamp(), event.getAction(), event.getX(), event.getY(), WatchViewManager.CONTROL_TOUCH_EVENT_INDENTIFIER);
    }

    public static ControlTouchEvent convertMotionEventToControlTouchEvent(final MotionEvent event) {
        ControlTouchEvent controlEvent = null;
        // Any other meta state yields null, which WatchTextView treats as an ordinary touch;
        // coordinates are truncated to int.
        if (event.getMetaState() == WatchViewManager.CONTROL_TOUCH_EVENT_INDENTIFIER) {
            controlEvent = new ControlTouchEvent(event.getAction(), event.getEventTime(), (int) event.getX(), (int) event.getY());
        }
        return controlEvent;
    }
}
