/*
 * Stand-in for the Sony SmartExtension utils library's DeviceInfoHelper (not served by any
 * registry).
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.Context;

/**
 * Questions about the accessories of a host.
 */
public class DeviceInfoHelper {

    /**
     * Screen size of the SmartWatch 2 in pixels.
     */
    private static final int SMARTWATCH_2_WIDTH = 220;
    private static final int SMARTWATCH_2_HEIGHT = 176;

    /**
     * @return true when the host speaks control API level 2 or higher (the SmartWatch 2 API) and
     *         one of its accessories has a SmartWatch 2 screen.
     */
    public static boolean isSmartWatch2ApiAndScreenDetected(final Context context,
            final String hostAppPackageName) {
        final HostApplicationInfo host =
                RegistrationAdapter.getHostApplication(context, hostAppPackageName);
        if (host.getControlApiVersion() >= 2) {
            for (DeviceInfo device : host.getDevices()) {
                for (DisplayInfo display : device.getDisplays()) {
                    if (display.getWidth() == SMARTWATCH_2_WIDTH
                            && display.getHeight() == SMARTWATCH_2_HEIGHT) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
