/*
 * Keeps a link to the imaging stand's host service alive by polling it on the main thread. connect
 * posts this object as a Runnable. Each run performs one step, either a pending one-shot event or
 * the next entry of a rotating list (connect, query connection, query speed, set speed), then
 * reposts itself one second later. The loop ends only when disconnect removes all pending posts
 * and unbinds. Listener callbacks update the stored connection state and the speed flag that the
 * steps read, and isConnected combines that state with the keep-alive flag.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.niigata;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.elnovel.common.util.CircularList;
import com.elnovel.common.util.LogUtils;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.smartconnect.motion.ConnectionState;
import com.velnenor.smartconnect.motion.SmartImagingStandEventListener;
import com.velnenor.smartconnect.motion.SmartImagingStandManager;
import com.velnenor.smartconnect.motion.SpeedType;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes Niigata available to smart watch clients.
 *
 * Listens to connection status on Niigata.
 */
public class NiigataManager extends Handler
        implements SmartImagingStandEventListener, Runnable, NiigataInterface {

    private static final int EVENT_DELAY = 1000;
    /**
     * Marks mNextEvent as having no one-shot event pending, so run takes the next list entry
     * instead.
     */
    private static final int INVALID_EVENT_IDENTIFIER = -1;

    private static final int EVENT_GET_CONNECTION = 0;
    private static final int EVENT_GET_SPEED = 1;
    private static final int EVENT_SET_SPEED = 2;
    private static final int EVENT_CONNECT = 3;

    private static final String SPEED_MID_TEXT_REPRESENTATION = "MID";

    /**
     * Becomes true once the stand reports the MID speed as pan 25 and tilt 20; from then on the
     * get-speed and set-speed steps do nothing.
     */
    private boolean mSpeedSet = false;
    private boolean mKeepAlive = true;
    private int mNextEvent = INVALID_EVENT_IDENTIFIER;

    private final SmartImagingStandManager mSISManager;
    /**
     * Written by the listener callbacks and read by run and isConnected, with ConnectionState's
     * values: connected, connection lost on disconnect and none on a failed connection.
     */
    private final AtomicInteger mConnectionState;
    private final CircularList<Integer> mEvents;

    /**
     * Ctor.
     */
    public NiigataManager() {
        super(Looper.getMainLooper());
        mSISManager = new SmartImagingStandManager(CameraApp.getAppContext(), this);
        mConnectionState = new AtomicInteger(ConnectionState.STATE_NONE);
        mEvents = new CircularList<Integer>();
        // Entries are added in rotation order: connect, get connection, get speed, set speed.
        // Connect is named as the initial entry.
        mEvents.add(EVENT_CONNECT);
        mEvents.add(EVENT_GET_CONNECTION);
        mEvents.add(EVENT_GET_SPEED);
        mEvents.add(EVENT_SET_SPEED);
        mEvents.setInitial(EVENT_CONNECT);
    }

    @Override
    public void run() {
        // A pending one-shot event takes priority over the rotation and is cleared at once, so it
        // runs a single time; connect uses this to bind on the first tick.
        int what = (mNextEvent != INVALID_EVENT_IDENTIFIER) ? mNextEvent : mEvents.next();
        mNextEvent = INVALID_EVENT_IDENTIFIER;
        // Rotate through the states and do necessary queries.
        switch (what) {
            case EVENT_GET_CONNECTION:
                if (mKeepAlive) {
                    mSISManager.getConnectionState();
                }
                break;

            case EVENT_GET_SPEED:
                if (!mSpeedSet) {
                    mSISManager.getCurrentSpeed(SpeedType.MID);
                }
                break;

            case EVENT_SET_SPEED:
                if (!mSpeedSet) {
                    // This is retried on each rotation until onCurrentSpeed confirms 25/20 for
                    // MID; the get step just before it requests that confirming report.
                    mSISManager.setSpeed(25, 20, SpeedType.MID);
                }
                break;

            case EVENT_CONNECT:
                // Binding is tried only while keep-alive is set and the stored state is not
                // connected. For example, after onDeviceDisconnected stores connection lost, the
                // next connect step binds again.
                if (mKeepAlive && mConnectionState.get() != ConnectionState.STATE_CONNECTED) {
                    try {
                        mSISManager.bind();
                    } catch (SecurityException e) {
                        // A SecurityException from bind is logged and the loop goes on, so binding
                        // is retried on the next connect step.
                        LogUtils.e(getClass().getSimpleName(), "Connection error", e);
                    }
                }
                break;

            default:
                break;
        }
        // Reposts unconditionally, so a step runs every second on the main looper's queue.
        postDelayed(this, EVENT_DELAY);
    }

    private static boolean hasNiigata() {
        Context context = CameraApp.getAppContext();
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(SmartImagingStandManager.SMART_IMAGING_STAND_HOST_APP_PACKAGE
                            , PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing host package makes connect and disconnect do nothing.
            return false;
        }

        return true;
    }

    @Override
    public void connect() {
        // Does nothing when the host app is absent. Otherwise it resets the rotation and starts
        // the loop, in place of one still running.
        if (hasNiigata()) {
            mKeepAlive = true;
            mEvents.reset();
            mNextEvent = EVENT_CONNECT;
            removeCallbacks(this);
            post(this);
        }
    }

    @Override
    public void disconnect() {
        if (hasNiigata()) {
            // Clearing keep-alive makes isConnected return false even if the last stored state is
            // still connected.
            mKeepAlive = false;
            removeCallbacksAndMessages(null);
            mSISManager.unbind();
        }
    }

    @Override
    public boolean isConnected() {
        return mKeepAlive
                && (mConnectionState.get() == ConnectionState.STATE_CONNECTED);
    }

    @Override
    public void onBatteryLow() {

    }

    @Override
    public void onBatteryEmpty() {

    }

    @Override
    public void onMechanicalError() {

    }

    @Override
    public void onMenuButtonPressed() {

    }

    @Override
    public void onOperationButtonPressed() {

    }

    @Override
    public void onCurrentSpeed(int panSpeed, int tiltSpeed, String speedType) {
        if (SPEED_MID_TEXT_REPRESENTATION.equals(speedType)) {
            // Only an exact match of the values sent by the set-speed step marks the speed as set.
            if (panSpeed == 25 && tiltSpeed == 20) {
                mSpeedSet = true;
            }
        }
    }

    @Override
    public void onFirmwareVersion(String firmwareVersion) {

    }

    @Override
    public void onCurrentPosition(int panPosition, int tiltPosition) {

    }

    @Override
    public void onDeviceConnected() {
        mConnectionState.set(ConnectionState.STATE_CONNECTED);
    }

    @Override
    public void onDeviceDisconnected() {
        mConnectionState.set(ConnectionState.STATE_CONNECTION_LOST);
    }

    @Override
    public void onConnectionFailed() {
        mConnectionState.set(ConnectionState.STATE_NONE);
    }

    @Override
    public void onConnectionState(int connState) {
        mConnectionState.set(connState);
    }

    @Override
    public void move(final int direction) {
        // Passed straight to the stand manager with the MID speed type, whether or not the stand
        // is connected.
        mSISManager.move(direction, SpeedType.MID, 1000L);
    }
}
