/*
 * Lists error kinds that end a screen. Each constant posts its own notification through
 * WearNotification and then closes the given activity; with a null activity only the notification
 * is sent.
 */
package com.velnenor.extras.liveware.extension.camera;

import android.app.Activity;

import com.velnenor.extras.liveware.extension.camera.util.WearNotification;

public enum WearError {
    SERVICE_UPDATE {
        @Override
        public void NotifyUI(Activity activity) {
            WearNotification.sendGPSUpdateNotification();

            finish(activity);
        }
    },
    GENERIC_CONNECTION {
        @Override
        public void NotifyUI(Activity activity) {
            WearNotification.sendConnectionNotification();

            finish(activity);
        }
    },
    BLUETOOTH {
        @Override
        public void NotifyUI(Activity activity) {
            WearNotification.sendBluetoothNotification();

            finish(activity);
        }
    };

    public abstract void NotifyUI(Activity activity);

    /**
     * Null-tolerant, so NotifyUI can be called when no live activity is at hand.
     */
    private static void finish(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }
}
