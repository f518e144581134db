/*
 * Stand-in for the Smart Imaging Stand and its host app's Messenger service, which a run drives
 * and registers with the platform for the bind; it is no part of the program. It serves one
 * client: it answers the requests that SmartImagingStandManager sends with the event codes that
 * the manager reads back, tells the client when the stand connects or disconnects, keeps the
 * speeds set per speed type and keeps the moves it was asked for.
 */
package com.velnenor.smartconnect.hostapp.smartimagingstand.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.velnenor.smartconnect.motion.ConnectionState;
import com.velnenor.smartconnect.motion.SmartImagingStandManager;
import com.velnenor.smartconnect.motion.SpeedType;
import com.velnenor.smartconnect.motion.configuration.Configuration;
import com.velnenor.smartconnect.motion.control.Control;
import com.velnenor.smartconnect.motion.event.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessengerService extends Service {

    /** Speed of a speed type that was never set, pan and tilt */
    private static final int[] DEFAULT_SPEED = {10, 10};

    private Messenger mClient;
    private int mConnectionState = ConnectionState.STATE_NONE;
    private final Map<Integer, int[]> mSpeeds = new HashMap<Integer, int[]>();
    private final List<Bundle> mMoves = new ArrayList<Bundle>();

    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            final Bundle data = msg.obj instanceof Bundle ? (Bundle) msg.obj : new Bundle();
            switch (msg.what) {
                case SmartImagingStandManager.MSG_REGISTER_CLIENT:
                    mClient = msg.replyTo;
                    break;
                case SmartImagingStandManager.MSG_UNREGISTER_CLIENT:
                    mClient = null;
                    break;
                case Configuration.COMMAND_GET_CONNECTION_STATE:
                    final Bundle state = new Bundle();
                    state.putInt(Event.PARAMETER_KEY_CONNECTION_STATE, mConnectionState);
                    send(Event.EVENT_CONNECTION_STATE, state);
                    break;
                case Event.EVENT_CURRENT_SPEED:
                    final int type = data.getInt(Configuration.PARAMETER_KEY_SPEED_TYPE);
                    final Bundle speed = new Bundle();
                    speed.putInt(Event.PARAMETER_KEY_SPEED_PAN, getSpeed(type)[0]);
                    speed.putInt(Event.PARAMETER_KEY_SPEED_TILT, getSpeed(type)[1]);
                    speed.putString(Event.PARAMETER_KEY_SPEED_TYPE, speedName(type));
                    send(Event.EVENT_CURRENT_SPEED, speed);
                    break;
                case Configuration.COMMAND_SET_SPEED:
                    mSpeeds.put(data.getInt(Configuration.PARAMETER_KEY_SPEED_TYPE), new int[] {
                            data.getInt(Configuration.PARAMETER_KEY_SPEED_PAN),
                            data.getInt(Configuration.PARAMETER_KEY_SPEED_TILT)});
                    break;
                case Control.COMMAND_MOVE:
                    mMoves.add(data);
                    break;
                default:
                    break;
            }
        }
    });

    @Override
    public IBinder onBind(final Intent intent) {
        return mMessenger.getBinder();
    }

    /**
     * The stand connects to its host app (or loses it), which tells its client.
     */
    public void setStandConnected(final boolean connected) {
        mConnectionState = connected ? ConnectionState.STATE_CONNECTED
                : ConnectionState.STATE_CONNECTION_LOST;
        send(connected ? Event.EVENT_DEVICE_CONNECTED : Event.EVENT_DEVICE_DISCONNECTED, null);
    }

    /**
     * @return The pan and tilt speed of a speed type.
     */
    public int[] getSpeed(final int speedType) {
        return mSpeeds.containsKey(speedType) ? mSpeeds.get(speedType) : DEFAULT_SPEED;
    }

    /**
     * @return The moves asked for, oldest first: "direction", "speedType" and "duration".
     */
    public List<Bundle> getMoves() {
        return mMoves;
    }

    private static String speedName(final int speedType) {
        switch (speedType) {
            case SpeedType.SLOW:
                return "SLOW";
            case SpeedType.MID:
                return "MID";
            case SpeedType.FAST:
                return "FAST";
            default:
                return "VERY_FAST";
        }
    }

    private void send(final int what, final Bundle data) {
        if (mClient != null) {
            try {
                mClient.send(Message.obtain(null, what, data));
            } catch (RemoteException e) {
                mClient = null;
            }
        }
    }
}
