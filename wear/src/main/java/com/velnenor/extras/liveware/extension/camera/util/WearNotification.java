/*
 * Posts this app's single Wear notification, used to report connection, update and Bluetooth
 * problems. Each public sender passes the app name as title, an error string as text, no delete
 * intent and a decoded background image to buildAndSendNotification. That method cancels any
 * notification under NOTIFICATION_ID at once, then builds and posts the new one on the main looper
 * after NOTIFICATION_POST_DELAY milliseconds. A newer call therefore replaces an older one.
 */
package com.velnenor.extras.liveware.extension.camera.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.WearApp;

/**
 * The Wear Notification.
 */
public final class WearNotification {

    /**
     * The notification id.
     */
    public static final int NOTIFICATION_ID = 1001;

    /**
     * The notification vibration pattern.
     */
    public static final long[] NOTIFICATION_VIBRATION_PATTERN = new long[]
            {
            500
    };

    /**
     * The notification post delay.
     */
    public static final int NOTIFICATION_POST_DELAY = 500;

    /**
     * Private so this class, which has only static members, is never instantiated.
     */
    private WearNotification() {

    }

    /**
     * Send connection notification.
     */
    public static void sendConnectionNotification() {
        // No actions are passed, so the varargs array arrives empty and no wearable actions are
        // added.
        buildAndSendNotification(WearApp.getContext(),
                WearApp.getResString(R.string.SCW_APP_NAME),
                WearApp.getResString(R.string.SCW_ERROR_NODE),
                null,
                BitmapFactory.decodeResource(WearApp.getContext().getResources(),
                        R.drawable.brooks_context_stream_bg));
    }

    /**
     * Send GPS update notification.
     */
    public static void sendGPSUpdateNotification() {
        buildAndSendNotification(WearApp.getContext(),
                WearApp.getResString(R.string.SCW_APP_NAME),
                WearApp.getResString(R.string.SCW_ERROR_UPDATE_NEEDED),
                null,
                BitmapFactory.decodeResource(WearApp.getContext().getResources(),
                        R.drawable.brooks_context_stream_bg));
    }

    /**
     * Send bluetooth notification.
     */
    public static void sendBluetoothNotification() {
        buildAndSendNotification(WearApp.getContext(),
                WearApp.getResString(R.string.SCW_APP_NAME),
                WearApp.getResString(R.string.SCW_ERROR_BLUETOOTH),
                null,
                BitmapFactory.decodeResource(WearApp.getContext().getResources(),
                        R.drawable.brooks_context_stream_bg));
    }

    /**
     * Builds and sends the application notification.
     *
     * @param context the context.
     * @param title the notification title.
     * @param text the notification text.
     * @param deleteIntent the delete intent.
     * @param backgroundIcon the background icon
     * @param actions the actions
     */
    private static void buildAndSendNotification(final Context context,
            final String title,
            final String text,
            final Intent deleteIntent,
            final Bitmap backgroundIcon,
            final NotificationCompat.Action... actions) {
        // Declared final so the delayed Runnable below can reuse it; the same manager cancels now
        // and posts later.
        final NotificationManagerCompat notificationManager = NotificationManagerCompat
                .from(context);
        // Cancelling right away clears any earlier notification under the shared id, so no message
        // shows during the 500 ms gap before the new one appears.
        notificationManager.cancel(NOTIFICATION_ID);

        // Post the notification after a short delay.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Set the notification title and text
                NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle()
                        .bigText(text);

                NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
                // The null check covers a caller that passes a null array explicitly; the senders
                // here pass none, giving length zero and skipping the loop.
                if (actions != null && actions.length > 0) {
                    for (NotificationCompat.Action action : actions) {
                        wearableExtender.addAction(action);
                    }
                }

                // Auto-cancel removes the notification when the user taps it; maximum priority and
                // the vibration pattern are set on every notification built here.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.launcher_up)
                        .setContentTitle(title)
                        .setStyle(bigStyle)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setVibrate(NOTIFICATION_VIBRATION_PATTERN);

                // When the user deletes the notification, a service will be started
                if (deleteIntent != null) {
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing
                    // PendingIntent and replaces its extras with those of deleteIntent.
                    PendingIntent deletePendingIntent = PendingIntent.getService(
                            context,
                            0,
                            deleteIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setDeleteIntent(deletePendingIntent);
                }

                // BitmapFactory.decodeResource returns null when decoding fails, so the background
                // is set only when a bitmap exists.
                if (backgroundIcon != null) {
                    wearableExtender.setBackground(backgroundIcon);
                }

                // Applied after its actions and background are set, since extend copies the
                // extender's current state into the builder.
                notificationBuilder.extend(wearableExtender);
                notificationManager.notify(NOTIFICATION_ID,
                        notificationBuilder.build());
            }
        }, NOTIFICATION_POST_DELAY);
    }
}
