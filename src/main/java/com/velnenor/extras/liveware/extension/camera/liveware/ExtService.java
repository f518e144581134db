/*
 * Acts as the extension service. onCreate connects the Niigata object from CameraApp and starts a
 * background HandlerThread, and onDestroy disconnects it and quits that thread's looper. Every
 * incoming intent is first checked for the control START action, which sends an
 * ApplicationReceiver broadcast for non-Ellis hosts. The intent is then passed to the base
 * ExtensionService on the background thread. When the host asks for a control,
 * createControlExtension picks one of three controller classes from the host's registered
 * capabilities.
 */
package com.velnenor.extras.liveware.extension.camera.liveware;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.elnovel.common.util.LogUtils;
import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfoHelper;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationAdapter;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;
import com.sonyericsson.extras.liveware.extension.util.registration.TapInfo;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.activity.ErrorManager;
import com.velnenor.extras.liveware.extension.camera.exception.UncaughtExceptionLogger;
import com.velnenor.extras.liveware.extension.camera.liveware.ellis.EllisMain;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.ControlManagerSmartWatch2;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.ControlManagerSmartWatch1;
import com.velnenor.extras.liveware.extension.camera.receiver.ApplicationReceiver;

/**
 * The service that binds the CameraApp to the Host Application.<br>
 * <br>
 * The lifetime of the ExtService is managed by the {@link ExtensionService} class. <br>
 */
public class ExtService extends ExtensionService {

    /**
     * The extension registration key.
     */
    public static final String EXTENSION_KEY = "com.velnenor.extras.liveware.extension.camera.liveware";
    private static final String LOG_TAG = ExtService.class.getSimpleName();

    /**
     * Default constructor.
     */
    public ExtService() {
        super(EXTENSION_KEY);
    }

    /**
     * This is the looper of the background thread created in onCreate. The service handler and
     * each smartwatch controller's handler all post to it, so their work runs one message at a
     * time, in posting order.
     */
    private Looper mServiceLooper;
    private Handler mServiceHandler;

    @Override
    public void onCreate() {
        super.onCreate();

        CameraApp.getNiigata().connect();


        HandlerThread thread = new HandlerThread(ExtService.class.getSimpleName());
        // Any uncaught throwable on the background thread reports a generic error and stops the
        // service.
        thread.setUncaughtExceptionHandler(new UncaughtExceptionLogger() {
            @Override
            public void onUncaughtException(Thread thread, Throwable ex) {
                ErrorManager.sendError(ErrorManager.ErrorCode.GENERIC_ERROR);
                ExtService.this.stopSelf();
            }
        });
        thread.start();

        // getLooper waits until the started thread has prepared its looper, so the thread must be
        // started before this call.
        mServiceLooper = thread.getLooper();
        mServiceHandler = new Handler(mServiceLooper);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CameraApp.getNiigata().disconnect();

        // quit discards messages still queued, so intents posted by handleIntent that have not run
        // yet are dropped.
        mServiceLooper.quit();
    }

    @Override
    protected RegistrationInformation getRegistrationInformation() {
        return new RegInformation();
    }

    @Override
    protected boolean keepRunningWhenConnected() {
        return false;
    }

    @Override
    public ControlExtension createControlExtension(final String hostAppPackageName) {

        // The SmartWatch 2 check is made first, so a host that passes it gets
        // ControlManagerSmartWatch2 even if it also registers tap action 0.
        boolean smartWatch2 = DeviceInfoHelper.isSmartWatch2ApiAndScreenDetected(CameraApp.getAppContext(), hostAppPackageName);

        LogUtils.d(LOG_TAG, "createControlExtension(" + hostAppPackageName + ")");

        ControlExtension extensionController;
        if (smartWatch2) {
            extensionController = new ControlManagerSmartWatch2(hostAppPackageName, new Handler(mServiceLooper));
        } else if (isTapSupported(hostAppPackageName)) {
            //ellis case
            extensionController = new EllisMain(hostAppPackageName);
        } else {
            extensionController = new ControlManagerSmartWatch1(hostAppPackageName, new Handler(mServiceLooper));
        }

        return extensionController;

    }

    //Check if TAP action is supportted.
    private boolean isTapSupported(String hostPckName) {
        // Gives true if any tap on any device of the host has tap action 0. A host with no devices
        // or no taps gives false.
        boolean bSupported = false;
        for (DeviceInfo deviceInfo : RegistrationAdapter.getHostApplication(CameraApp.getAppContext(), hostPckName)
                .getDevices()) {
            for (TapInfo tapInfo : deviceInfo.getTaps()) {
                if (tapInfo.getTapAction() == 0) {
                    bSupported = true;
                    break;
                }

            }
        }
        return bSupported;
    }

    //Handle intent
    @Override
    protected void handleIntent(final Intent intent) {
        // Same START check as ExtReceiver, but without the device-lock condition. ExtReceiver has
        // brought the application up, so this only reaches a running one.
        if (intent != null && intent.getAction().equals("com.sonyericsson.extras.aef.control.START")) {
            // The application is reached for every host except Ellis
            String hostpkg = intent.getStringExtra("aha_package_name");
            boolean bEllis = (hostpkg != null) && "com.velnenor.smartconnect.hostapp.ellis".equals(hostpkg);
            if (!bEllis) {
                ApplicationReceiver.sendBroadcast(getApplicationContext(), new Intent(), false);

            }
        }
        // The START broadcast above runs at once on the caller's thread. The base handling is
        // queued to the background thread behind any earlier intents.
        mServiceHandler.post(new Runnable() {

            @Override
            public void run() {
                ExtService.super.handleIntent(intent);
            }
        });
    }
}
