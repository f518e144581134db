package com.velnenor.extras.liveware.extension.camera.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.listener.OnExtensionEventListener;
import com.velnenor.extras.liveware.extension.camera.util.ElnoVelUtils;

/**
 * Receiver for catching received intents and forwarding them to application if it is running.
 * Also takes care of starting the application if it is needed for handling intent.
 */
public class ApplicationReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = ApplicationReceiver.class.getSimpleName();

    public static final String ACTION_EXTENSION_EVENT = "ACTION_EXTENSION_EVENT";

    public static final String EXTRA_EXTENSION_EVENT = "EXTRA_EXTENSION_EVENT";

    /**
     * Static, so a listener set through any instance is seen by every instance, including the one
     * the system creates for each delivered broadcast.
     */
    private static OnExtensionEventListener sListener = null;

    /**
     * Registers or unregisters listener.
     * 
     * @param listener The listener to register or null to unregister.
     */
    public synchronized void setOnExtensionEventListener(final OnExtensionEventListener listener) {
        sListener = listener;
    }

    /**
     * Checks if there is a listener registered.
     * 
     * @return True if a listener is registered.
     */
    public static boolean isOnExtensionEventListenerRegistered() {
        return sListener != null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a listener the intent is handed over unchanged; without one the application is
        // launched and this intent is not delivered.
        if (sListener != null) {
            sListener.onExtensionEvent(intent);
        } else {
            CameraApp.launchApplication();
        }
    }

    /**
     * Sends broadcast intent to application if it is running. If there is no active listener
     * for received intent, it is will not be forwarded.
     * 
     * @param context A context
     * @param intent The intent to be send
     */
    public static void sendBroadcast(final Context context, final Intent intent) {
        // Never launches the application; with no listener registered the intent is dropped.
        sendBroadcast(context, intent, false);
    }

    /**
     * Sends broadcast intent to application, optionally starting it if it is not currently running.
     * If there is no active listener registered, intent will not be forwarded.
     * Nothing is done while the device is locked.
     * 
     * @param context A context
     * @param intent The intent to be send
     * @param startIfneeded Set to true if you want the application to be started if it is not
     *            already running.
     */
    public static void sendBroadcast(final Context context,
            final Intent intent, final boolean startIfneeded) {

        // Checked before the listener, so while the device is locked nothing is forwarded or
        // launched, whatever startIfneeded says.
        if (ElnoVelUtils.isDeviceLocked()) {
            return;
        }

        if (!isOnExtensionEventListenerRegistered()) {
            if (startIfneeded) {
                CameraApp.launchApplication();
            }
        } else {
            // The caller's intent keeps its own action because only a clone is changed; the copy
            // carries ACTION_EXTENSION_EVENT and names this receiver, since newer platforms hand
            // a manifest receiver no implicit broadcast.
            final Intent intentCopy = (Intent) intent.clone();
            intentCopy.setAction(ACTION_EXTENSION_EVENT);
            intentCopy.setClass(context, ApplicationReceiver.class);
            context.sendBroadcast(intentCopy);
        }
    }

}
