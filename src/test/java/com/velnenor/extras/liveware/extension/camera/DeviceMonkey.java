package com.velnenor.extras.liveware.extension.camera;

import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The platform's answer to whether a monkey test drives the device, as a run plays it:
 * Robolectric's always says no.
 */
@Implements(ActivityManager.class)
public class DeviceMonkey extends ShadowActivityManager {

    /** True while a monkey test runs. */
    public static boolean sRunning;

    @Implementation
    protected static boolean isUserAMonkey() {
        return sRunning;
    }
}
