/*
 * Stand-in for Google Play services' WearableListenerService: while it runs, WearableHost hands it
 * the messages and data items that the run sends in as the paired device's.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        WearableHost.attach(this, true);
    }

    @Override
    public void onDestroy() {
        WearableHost.attach(this, false);
        super.onDestroy();
    }

    /**
     * The stand-in host calls the service directly, so it binds nothing.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }
}
