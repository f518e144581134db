/*
 * Keeps process-wide static state: the Application instance, stored as a context from the
 * constructor, and an initialized flag that activities such as DummyActivity check before doing
 * work.
 */
package com.velnenor.extras.liveware.extension.camera;

import android.app.Application;
import android.content.Context;

public class ElnoVelApplication extends Application {

    private static Context sAppContext;
    /**
     * Starts false in each new process, and only setInitialized changes it.
     */
    private static boolean sAppInitialized = false;

    public static final String APP_INITIALIAZED = "app_initialized";
    public static final String TAG = "SMART_CAMERA_EXTENSION";
    public static final boolean STRICT_MODE = true;

    public static void storeAppContext(Context appContext) {
        sAppContext = appContext;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void setInitialized(boolean value) {
        sAppInitialized = value;
    }

    public static boolean isAppInitialized() {
        return sAppInitialized;
    }

    public ElnoVelApplication() {
        storeAppContext(this);
    }
}
