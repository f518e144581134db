/*
 * Relays vibrate requests inside the app process. The static sendBroadcast posts an ACTION_VIBRATE
 * intent through LocalBroadcastManager, and each registered VibrateReceiver calls its listener.
 * The intent carries no extras, so every request is the same.
 */
package com.velnenor.extras.liveware.extension.camera.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.elnovel.common.util.Observable;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.listener.OnVibrateListener;

/**
 * Receiver for handling vibrate requests.
 */
public class VibrateReceiver extends BroadcastReceiver implements Observable {

    private static final String ACTION_VIBRATE = "ACTION_VIBRATE";

    private OnVibrateListener mListener;

    /**
     * Creates a new VibrateReceiver.
     * 
     * @param listener
     *            The listener to be notified.
     */
    public VibrateReceiver(final OnVibrateListener listener) {
        mListener = listener;
    }

    @Override
    public void register() {
        // The filter holds only ACTION_VIBRATE, so onReceive can notify the listener without
        // checking the intent's action.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_VIBRATE);
        LocalBroadcastManager.getInstance(CameraApp.getAppContext()).registerReceiver(
                this, intentFilter);
    }

    @Override
    public void unregister() {
        LocalBroadcastManager.getInstance(CameraApp.getAppContext()).unregisterReceiver(this);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A null listener is allowed; the broadcast is then received and ignored.
        if (mListener != null) {
            mListener.onVibrateRequest();
        }
    }

    /**
     * Sends a vibrate request broadcast.
     */
    public static void sendBroadcast() {
        // Only receivers registered through LocalBroadcastManager in this process get this intent;
        // if none is registered, the request is dropped.
        LocalBroadcastManager.getInstance(CameraApp.getAppContext()).sendBroadcast(
                new Intent(ACTION_VIBRATE));
    }
}
