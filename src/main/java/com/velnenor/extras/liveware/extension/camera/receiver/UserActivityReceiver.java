/*
 * Runs an inactivity timer. Each ACTION_USER_ACTIVITY broadcast restarts a countdown of
 * AppParams.AUTO_OFF_TIMER_TIMEOUT_COUNT milliseconds. When the countdown runs out, the listener
 * decides whether to keep watching. unregister cancels any pending countdown before it removes the
 * receiver.
 */
package com.velnenor.extras.liveware.extension.camera.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.elnovel.common.util.Observable;
import com.velnenor.extras.liveware.extension.camera.AppParams;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.listener.OnUserActivityTimeoutListener;

/**
 * Activity checker receiver. Notifies the listener if no activity broadcast has been received
 * within 3 min, and keeps checking as long as the listener asks for it.
 */
public class UserActivityReceiver extends BroadcastReceiver implements Runnable, Observable {

    public static final String ACTION_USER_ACTIVITY = "ACTION_USER_ACTIVITY";

    private final OnUserActivityTimeoutListener mListener;

    private Handler mHandler;

    public UserActivityReceiver(final OnUserActivityTimeoutListener listener) {
        mListener = listener;
    }

    @Override
    public void register() {
        // Clears any countdown left from an earlier registration so that only one timer is
        // pending.
        stop();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_USER_ACTIVITY);
        CameraApp.getAppContext().registerReceiver(this, intentFilter);
        start();
    }

    @Override
    public void unregister() {
        stop();
        CameraApp.getAppContext().unregisterReceiver(this);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (ACTION_USER_ACTIVITY.equals(intent.getAction())) {
            // Every activity broadcast resets the countdown, so the timeout fires only after a
            // full quiet period.
            start();
        }
    }

    private void start() {
        stop();
        // A new Handler on the main looper means run always executes on the main thread, whichever
        // thread started the countdown.
        mHandler = new Handler(Looper.getMainLooper());
        // 3 minutes
        mHandler.postDelayed(this, AppParams.AUTO_OFF_TIMER_TIMEOUT_COUNT);
    }

    private void stop() {
        if (mHandler != null) {
            // Passing null removes every pending callback and message on this handler, so the old
            // countdown can no longer fire.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void run() {
        // A true return starts another full countdown. A false return leaves no timer pending
        // until the next activity broadcast or register.
        if (mListener.onUserActivityTimeout()) {
            start();
        }
    }

    /**
     * Sends an activity broadcast.
     */
    public static final void sendBroadcast() {
        final Intent intent = new Intent(ACTION_USER_ACTIVITY);
        // Sent with the application context instead of LocalBroadcastManager, matching the way
        // register adds this receiver.
        CameraApp.getAppContext().sendBroadcast(intent);
    }
}
