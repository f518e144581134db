package com.elnovel.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;

/**
 * Tells from the platform whether this device can reach an Android Wear watch: a recent enough
 * Android, Google Play services and the Android Wear companion app.
 */
public final class AndroidWearUtils {

    /** Google Play services, which carries the Wearable API */
    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    /** The Android Wear companion app, which pairs the watch */
    private static final String ANDROID_WEAR_PACKAGE = "com.google.android.wearable.app";

    private AndroidWearUtils() {
    }

    /**
     * @return true from Android 4.3, the first release that pairs with Android Wear
     */
    public static boolean hasMinimalSdkVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * @return ConnectionResult.SUCCESS when Google Play services is installed and enabled,
     *         otherwise ConnectionResult.SERVICE_MISSING or ConnectionResult.SERVICE_DISABLED
     */
    public static int isAndroidWearAvailable(Context context) {
        ApplicationInfo info = getApplicationInfo(context, PLAY_SERVICES_PACKAGE);
        if (info == null) {
            return ConnectionResult.SERVICE_MISSING;
        }
        return info.enabled ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_DISABLED;
    }

    /**
     * @return true when the Android Wear companion app is installed
     */
    public static boolean hasAndroidWearInstalled(Context context) {
        return getApplicationInfo(context, ANDROID_WEAR_PACKAGE) != null;
    }

    private static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
