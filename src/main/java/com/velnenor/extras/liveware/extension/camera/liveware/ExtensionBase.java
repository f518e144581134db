/*
 * Base control extension that listens for close and vibrate broadcasts while it is alive. Both
 * receivers are registered in the constructor and unregistered in onDestroy, and a stop request
 * broadcasts a close before stopping.
 */
package com.velnenor.extras.liveware.extension.camera.liveware;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.listener.OnCloseApplicationListener;
import com.velnenor.extras.liveware.extension.camera.listener.OnVibrateListener;
import com.velnenor.extras.liveware.extension.camera.receiver.CloseApplicationReceiver;
import com.velnenor.extras.liveware.extension.camera.receiver.VibrateReceiver;

public class ExtensionBase extends ControlExtension implements OnCloseApplicationListener, OnVibrateListener {
    /**
     * The receiver for close application requests
     */
    private CloseApplicationReceiver mCloseReceiver = new CloseApplicationReceiver(this);
    private VibrateReceiver mVibrateReceiver ;

    /**
     * Constructor
     */
    public ExtensionBase(String hostAppPackageName) {
        super(CameraApp.getAppContext(), hostAppPackageName);

        mCloseReceiver.register();
        mVibrateReceiver = new VibrateReceiver(this);
        mVibrateReceiver.register();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mCloseReceiver.unregister();
        mVibrateReceiver.unregister();
    }

    @Override
    protected void stopRequest() {
        mCloseReceiver.sendBroadcast("stopRequest(" + mHostAppPackageName + ")");
        super.stopRequest();
    }


    //Stop the extension without broadcasting a close request
    @Override
    public void onCloseApplication() {
        // Calling the base stopRequest rather than the override means a received close request
        // does not send another close broadcast.
        super.stopRequest();
    }

    @Override
    public void onVibrateRequest() {
        startVibrator(100, 0, 0);
    }

}
