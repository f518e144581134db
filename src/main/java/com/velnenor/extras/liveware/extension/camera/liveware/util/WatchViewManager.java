/*
 * Keeps a list of weak references to registered views and fans each incoming control touch event
 * out to them. Before delivery the event is turned into a MotionEvent tagged through its meta
 * state, so the receiving view can tell it apart from an ordinary touch. Views join through their
 * setWatchViewManager and leave through remove or clear, and collected views are skipped during
 * delivery.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.util;

import android.view.View;

import com.elnovel.common.util.Notifier;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class WatchViewManager {

    public interface OnViewChangeListener {
        public void onViewChange();

    }

    public interface OnControlTouchEventListener {
        public void onTouch(ControlTouchEvent event);
    }

    interface WatchViewManagerInterface {
        public void setOnViewChangeListener(final OnViewChangeListener onViewChangeListener);

        public void setWatchViewManager(WatchViewManager watchViewManager);
        public void setWatchViewManager(WatchViewManager watchViewManager, OnViewChangeListener onViewChangeListener);
    }
    //meta state value that marks a motion event as a converted control touch event
    public static final int CONTROL_TOUCH_EVENT_INDENTIFIER = 987654321;

    private ArrayList<WeakReference<View>> mViewList = new ArrayList<WeakReference<View>>();

    /**
     * Called from WatchTextView.setWatchViewManager; null is ignored, and the same view added
     * twice gets two entries and therefore two deliveries per event.
     */
    void addView(final View view) {
        if (view != null) {
            mViewList.add(new WeakReference<View>(view));
        }
    }

    public boolean remove(final View view) {
        boolean returnValue = false;
        final Iterator<WeakReference<View>> iterator = mViewList.iterator();
        WeakReference<View> viewRef;

        while (iterator.hasNext()) {
            viewRef = iterator.next();
            // Removes every entry for the view, not just the first; passing null matches
            // references whose view has been collected and prunes them.
            if (viewRef != null && viewRef.get() == view) {

                /*
                 * since the reference has been located, go ahead and clear
                 * that reference
                 */
                iterator.remove();
                returnValue = true;
            }
        }
        return returnValue;
    }

    public void onTouchEvent(final ControlTouchEvent event) {
        /*
         * forwards the event as a motion event to every view that is still
         * referenced
         */

        new Notifier<WeakReference<View>>(mViewList) {

            @Override
            public void onNotify(final WeakReference<View> viewRef) {

                if (viewRef != null) {
                    // A fresh MotionEvent is built for each view, and views already collected are
                    // skipped without removing their entry.
                    final View view = viewRef.get();
                    if (view != null) {
                        view.onTouchEvent(WatchViewUtils.convertControlTouchEventToMotionEvent(event));
                    }
                }
            }
        };
    }

    /**
     * clears all views in the manager
     */
    public void clear() {
        // Afterwards the list is a new empty one, so no view receives events until it is added
        // again.
        mViewList.clear();
        mViewList = null;
        mViewList = new ArrayList<WeakReference<View>>();
    }
}
