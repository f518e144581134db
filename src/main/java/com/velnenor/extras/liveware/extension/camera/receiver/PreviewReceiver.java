/*
 * Carries preview requests, each with a delete flag, between parts of the app as an in-process
 * LocalBroadcastManager broadcast. The static sendBroadcast needs no instance, and each registered
 * PreviewReceiver passes the flag to its listener.
 */
package com.velnenor.extras.liveware.extension.camera.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.elnovel.common.util.Observable;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.listener.OnPreviewListener;

/**
 * Receiver for handling preview requests.
 */
public class PreviewReceiver extends BroadcastReceiver implements Observable {

    private static final String ACTION_PREVIEW = "ACTION_PREVIEW";

    private static final String EXTRA_DELETE = "EXTRA_DELETE";

    private OnPreviewListener mListener;

    /**
     * Creates a new PreviewReceiver.
     * 
     * @param listener
     *            The listener to be notified.
     */
    public PreviewReceiver(final OnPreviewListener listener) {
        mListener = listener;
    }

    @Override
    public void register() {
        // Only ACTION_PREVIEW is in the filter, which is why onReceive does not check the intent's
        // action.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PREVIEW);
        LocalBroadcastManager.getInstance(CameraApp.getAppContext()).registerReceiver(
                this, intentFilter);
    }

    @Override
    public void unregister() {
        LocalBroadcastManager.getInstance(CameraApp.getAppContext()).unregisterReceiver(this);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (mListener != null) {
            // The flag defaults to false when the extra is absent, so an intent without
            // EXTRA_DELETE counts as a plain preview.
            mListener.onPreview(intent.getBooleanExtra(EXTRA_DELETE, false));
        }
    }

    /**
     * Sends a preview broadcast intent.
     * 
     * @param delete
     *            The delete flag passed on to the listener.
     */
    public static void sendBroadcast(boolean delete) {
        // Sent through the local manager, so the broadcast stays in this process and reaches only
        // receivers registered the same way.
        final Intent intent = new Intent(ACTION_PREVIEW);
        intent.putExtra(EXTRA_DELETE, delete);
        LocalBroadcastManager.getInstance(CameraApp.getAppContext()).sendBroadcast(intent);
    }

}
