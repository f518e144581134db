/*
 * Lets any part of the app ask for it to close by sending a tagged in-process broadcast through
 * LocalBroadcastManager, and each registered receiver then calls its listener. A receiver hears
 * nothing until register is called. sendBroadcast reaches every registered instance, including the
 * sender if it is registered too.
 */
package com.velnenor.extras.liveware.extension.camera.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.elnovel.common.util.LogUtils;
import com.elnovel.common.util.Observable;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.listener.OnCloseApplicationListener;

/**
 * Receiver for listening on close application broadcast.
 */
public class CloseApplicationReceiver extends BroadcastReceiver implements Observable {

    private static final String LOG_TAG = CloseApplicationReceiver.class.getSimpleName();

    /**
     * Action for when close application is requested.
     */
    private static final String ACTION_CLOSE_APPLICATION = "ACTION_CLOSE_APPLICATION";

    /**
     * Extra holding the tag of the sender.
     */
    private static final String EXTRA_TAG = "EXTRA_TAG";

    /**
     * Set once in the constructor and called for every close broadcast this receiver gets.
     */
    private OnCloseApplicationListener mListener;

    /**
     * Creates a new CloseApplicationReceiver listener.
     * 
     * @param listener The listener
     */
    public CloseApplicationReceiver(final OnCloseApplicationListener listener) {
        mListener = listener;
    }

    @Override
    public void register() {
        // An IllegalArgumentException from the manager is caught and dropped, so register never
        // passes it on to the caller.
        try {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_CLOSE_APPLICATION);
            LocalBroadcastManager.getInstance(CameraApp.getAppContext()).registerReceiver(
                    this, intentFilter);
        } catch (final IllegalArgumentException e) {
        }
    }

    @Override
    public void unregister() {
        // As in register, an IllegalArgumentException is swallowed here, so unregister never
        // throws it.
        try {
            LocalBroadcastManager.getInstance(CameraApp.getAppContext()).unregisterReceiver(this);
        } catch (final IllegalArgumentException e) {
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // The tag is used only in the debug log below and does not decide whether the listener is
        // called; it is null when the sender put none in.
        final String tag = intent.getStringExtra(EXTRA_TAG);

        if (ACTION_CLOSE_APPLICATION.equals(action)) {
            LogUtils.d(LOG_TAG, "onReceive() Tag:" + tag);
            mListener.onCloseApplication();
        }
    }

    /**
     * Sends a local broadcast intent with the specified tag as extra.
     * 
     * @param tag The tag
     */
    public void sendBroadcast(final String tag) {
        // Being local, this intent stays inside the app process and reaches only receivers
        // registered through LocalBroadcastManager for the same action.
        final Intent intent = new Intent(ACTION_CLOSE_APPLICATION);
        intent.putExtra(EXTRA_TAG, tag);
        LocalBroadcastManager.getInstance(CameraApp.getAppContext()).sendBroadcast(intent);
    }

}
