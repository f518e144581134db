package com.velnenor.extras.liveware.extension.camera.util;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Build;
import android.os.PowerManager;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.elnovel.common.util.LogUtils;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Util class for some commons methods.
 */
public class ElnoVelUtils {

    /** Debug tag. */
    private static final String LOG_TAG = ElnoVelUtils.class.getSimpleName();

    private static final String ACTION_STOP_MUSIC = "com.android.music.musicservicecommand";

    private static final String COMMAND_STOP_MUSIC = "pause";

    private static final String EXTRA_STOP_MUSIC = "command";

    private ElnoVelUtils() {
    }

    /**
     * Returns boolean value with the installed status of package. If the
     * package is installed or not.
     * 
     * @param packageName
     * @param context
     * @return true if the package is installed
     */
    public static boolean isAppInstalled(String packageName, Context context) {

        PackageManager pm = context.getPackageManager();

        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    /**
     * This method get the accent color used on the system theme.
     * 
     * @return returns the color code. If the accent color is not found returns
     *         the 0xff33b5e5 color code.
     */
    public static int getAccentColor() {
        // Falls back to the platform holo_blue_light color.
        Context context = CameraApp.getAppContext();
        final Resources resources = context.getResources();
        final int defElnoVelColor = resources.getColor(
                android.R.color.holo_blue_light);
        return getAccentColor(defElnoVelColor);
    }

    /**
     * This method get the accent color used on the system theme.
     * 
     * @param defaultColor the default color to be returned if no accent color were found.
     * 
     * @return returns the color code. If the accent color is not found returns
     *         the defaultColor param.
     */
    public static int getAccentColor(final int defaultColor) {
        int accentColor = defaultColor;
        final Context context = CameraApp.getAppContext();
        final Resources resources = context.getResources();
        
        // Lollipop and later read colorAccent from a new DeviceDefault Light theme, not from the
        // app's own theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            
            final Resources.Theme theme = resources.newTheme();
            theme.applyStyle(android.R.style.Theme_DeviceDefault_Light, false);
            
            final TypedValue typedValue = new TypedValue();
            theme.resolveAttribute(android.R.attr.colorAccent, typedValue, true);
            accentColor = typedValue.data;
        } else {
            
            // getIdentifier returns 0 for an unknown name, and getColor(0) throws
            // NotFoundException. That exception moves on to the second name, and defaultColor is
            // kept if both fail.
            try {
                // try with the Semc theme color
                accentColor =
                        resources.getColor(resources.getIdentifier(
                                resources.getString(R.string.accent_color_semc_theme_color),
                                resources.getString(R.string.accent_color_type_definition),
                                resources.getString(R.string.accent_color_package_definition)));
            } catch (Resources.NotFoundException e) {
                
                LogUtils.w(LOG_TAG, "Semc AccentColor not found");
                try {
                    // try with the Somc theme color
                    accentColor =
                            resources.getColor(resources.getIdentifier(
                                    resources.getString(R.string.accent_color_somc_theme_color),
                                    resources.getString(R.string.accent_color_type_definition),
                                    resources.getString(R.string.accent_color_package_definition)));
                } catch (Resources.NotFoundException e1) {
                    
                    LogUtils.w(LOG_TAG, "Somc AccentColor not found");
                }
            }
        }

        return accentColor;
    }

    /**
     * Verifies if the device is locked Checks if the SmartWatch is not in a
     * sleeping state in the moment.
     * 
     * @return True if is locked.
     */
    public static boolean isDeviceLocked() {
        // Counts as locked when the keyguard restricts input or the screen is off; either one is
        // enough.
        boolean isDeviceLocked = false;
        PowerManager pm = (PowerManager) CameraApp.getAppContext().getSystemService(
                Context.POWER_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) CameraApp.getAppContext()
                .getSystemService(Context.KEYGUARD_SERVICE);
        boolean keyguardActive = keyguardManager.inKeyguardRestrictedInputMode();
        boolean screenOn = pm.isScreenOn();
        if (keyguardActive || !screenOn) {
            isDeviceLocked = true;
        }

        return isDeviceLocked;
    }

    /**
     * Force close the camera app.
     */
    public static void forceClose() {
        // Ends the process at once; no activity or service lifecycle callbacks run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Get the available storage memory.
     * PLEASE DO NOT CALL ON THE UI THREAD!
     * 
     * @param path The File or Directory that we have to check the memory available.
     * @return The memory available in MB units.
     */
    @SuppressLint("NewApi")
    public static long getAvailableMB(final String path) {
        // StatFs queries the filesystem, hence the warning about the UI thread.
        File file = new File(path);
        StatFs statFs = new StatFs(file.getPath());
        long blockSize;
        long availableBlocks;
        // API 18 added the long getters. Older int values are widened into the long locals before
        // multiplying, so the product cannot overflow int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        }
        // Integer division truncates. For example, 4096-byte blocks × 262144 free = 1073741824
        // bytes = 1024 MB.
        return (blockSize * availableBlocks) / (1024L * 1024L);
    }

    /**
     * Check if the device has a front camera.
     * 
     * @return True if the device has a front camera.
     */
    public static boolean hasFrontalCamera() {
        // Any device with more than one camera counts; camera facing is not checked.
        return Camera.getNumberOfCameras() > 1;
    }

    /**
     * Allows the current thread to sleep for the given time in milliseconds.
     * 
     * @param time - The time to sleep in MS
     */
    public static void threadSleep(final long time) {
        // An interrupt is logged and swallowed; the thread's interrupted flag is left cleared.
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            LogUtils.w(LOG_TAG, "Could not sleep current thread(" + Thread.currentThread().getName()
                    + ")");
        }
    }
    
    /**
     * Send a "music service command" broadcast that pause the playback of the music.
     */
    public static void sendStopMusicCommand() {
        // Broadcast with no target package; any receiver of the action may act on it.
        Intent stop = new Intent(ACTION_STOP_MUSIC);
        stop.putExtra(EXTRA_STOP_MUSIC, COMMAND_STOP_MUSIC);
        CameraApp.getAppContext().sendBroadcast(stop);
    }

    /**
     * Returns the applications to be shown in the screen.
     * 
     * @param intent
     *            The intent used as filter.
     * 
     * @return A sorted List containing the application.
     */
    public static List<ResolveInfo> getApplications(Intent intent) {
        final PackageManager packageManager = CameraApp.getAppContext().getPackageManager();
        final List<ResolveInfo> filter = packageManager.queryIntentActivities(intent, 0);
        // Sort the item alphabetically
        Collections.sort(filter, new ResolveInfo.DisplayNameComparator(packageManager));
        return filter;
    }

    /**
     * Convert dp to px.
     * 
     * @param dp
     *            The size to be converted.
     * @return The converted size in px.
     */
    public static float convertDptoPx(final int dp) {
        final DisplayMetrics displayMetrics = CameraApp.getAppContext()
                .getResources().getDisplayMetrics();
        // Scales dp by display density. For example, 48 dp at density 2.0 gives 96 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, displayMetrics);
    }
}
