package com.velnenor.extras.liveware.extension.camera.liveware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.receiver.ApplicationReceiver;
import com.velnenor.extras.liveware.extension.camera.util.ElnoVelUtils;

/**
 * The BroadcastReceiver handles the Intent actions sent to the application by the Host Application. <br>
 * The Intents received is also forwarded to the local ExtService
 */
public class ExtReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d("ExtReceiver", "onReceive: " + intent.getAction());
        // Only START brings up the phone UI. Every action, START included, is then forwarded to
        // ExtService below.
        if (intent.getAction().equals("com.sonyericsson.extras.aef.control.START")) {
            // The application is brought up for every host except Ellis
            String hostpkg = intent.getStringExtra("aha_package_name");
            boolean bEllis = (hostpkg != null) && "com.velnenor.smartconnect.hostapp.ellis".equals(hostpkg);
            // Skipped for the Ellis host and while the device is locked.
            if (!bEllis && !ElnoVelUtils.isDeviceLocked()) {
                ApplicationReceiver.sendBroadcast(context, new Intent(), true);
            }
        }


        // Setting the class turns the broadcast into an explicit service intent that keeps its
        // action and extras.
        intent.setClass(CameraApp.getAppContext(), ExtService.class);
        // start the ExtService to handle the Intent
        CameraApp.getAppContext().startService(intent);
    }
}
