package com.velnenor.extras.liveware.extension.camera.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elnovel.common.util.Observable;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.listener.OnScreenOffListener;

/**
 * Receiver for listening if the screen is turned off.
 */
public class ScreenOffReceiver extends BroadcastReceiver implements Observable {

    private OnScreenOffListener mListener;

    /**
     * Creates a new ScreenOffReceiver listener.
     * 
     * @param listener
     *            The listener.
     */
    public ScreenOffReceiver(final OnScreenOffListener listener) {
        mListener = listener;
    }

    /**
     * Registers the listener with the system.
     */
    public void register() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered at runtime on the application context; ACTION_SCREEN_OFF reaches only
        // receivers registered this way, not ones declared in the manifest.
        CameraApp.getAppContext().registerReceiver(this, filter);
    }

    /**
     * Unregisters the listener with the system.
     */
    public void unregister() {
        // Needs a prior register(); unregistering a receiver that is not registered throws
        // IllegalArgumentException, which is not caught here.
        CameraApp.getAppContext().unregisterReceiver(this);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // With a null listener the event is ignored.
            if (mListener != null) {
                mListener.onScreenOff();
            }
        }
    }
}
