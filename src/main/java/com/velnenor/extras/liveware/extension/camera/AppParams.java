package com.velnenor.extras.liveware.extension.camera;

import android.media.CamcorderProfile;

import com.elnovel.common.CaptureMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Shared constants. RESOLUTION_RATIO_FORMAT is used above its declaration, which works only
 * because it is a compile-time constant that gets inlined. If it stopped being one, it would still
 * be null when the list is built and String.format would throw. The list holds "16:9" and "4:3".
 * AUTO_OFF_TIMER_TIMEOUT_COUNT is 3 * 60 * 1000 = 180000 ms.
 */
public class AppParams {

    /** String used as a prefix for logging. */
    public static final String LOG_TAG = "ElnoVelExtension";

    /** Force the AndroidWear handler thread to use {@link UncaughtExceptionLogger} */
    public static final boolean ENABLE_HANDLER_THREAD_UNCATCH_EXCEPTION = true;

    /** Delay to avoid pressing the user interface UI more than once time */
    public static final int USER_INTERFACE_INPUT_DELAY = 300;

    /** Minimum MB of memory used to record video */
    public static final int MINIMUM_MEMORY_SPACE_REQUIRED = 50;

    /** Number of retry to open the camera when the camera is busy */
    public static final int CAMERA_OPEN_CAMERA_RETRY = 2;

    /** Delay to reopen the camera when the camera is busy */
    public static final long CAMERA_OPEN_CAMERA_RETRY_DELAY = 1000; // ms

    /** Newman update rate */
    public static final long NEWMAN_VIEWFINDER_UPDATE_RATE = 250;

    /** Costanza update rate */
    public static final long COSTANZA_VIEWFINDER_UPDATE_RATE = 250;

    /**
     * Rotation angles in degrees. ROTATION_360 is a full turn, the same orientation as ROTATION_0.
     * ROTATION_45 is the only value that is not a multiple of 90.
     */
    public static final int ROTATION_0 = 0;
    public static final int ROTATION_45 = 45;
    public static final int ROTATION_90 = 90;
    public static final int ROTATION_180 = 180;
    public static final int ROTATION_270 = 270;
    public static final int ROTATION_360 = 360;

    /** Default capture mode in remote camera mode */
    public static final CaptureMode DEFAULT_CAPTURE_MODE = CaptureMode.PHOTO;

    /** The default {@link CamcorderProfile} */
    public static final int VIDEO_CAMCORDER_PROFILE = CamcorderProfile.QUALITY_HIGH;

    /** List of supported resolution ratios */
    public static final List<String> SUPPORTED_RESOLUTION_RATIOS =
            Collections.unmodifiableList(Arrays.asList(String.format(AppParams.RESOLUTION_RATIO_FORMAT, 16, 9),
                    String.format(AppParams.RESOLUTION_RATIO_FORMAT, 4, 3)));

    /** The string format for a resolution ratio */
    public static final String RESOLUTION_RATIO_FORMAT = "%d:%d";

    /** Auto off time in milliseconds */
    public static final int AUTO_OFF_TIMER_TIMEOUT_COUNT = 3 * 60 * 1000; // 3 minutes in milliseconds

    /** The slide menu show and dismiss out left animation */
    public static final int SLIDE_MENU_DISMISS_ANIMATION = R.anim.slide_out_left;
    /**
     * The show animation comes from the platform resources and the dismiss animation from the
     * app's own resources.
     */
    public static final int SLIDE_MENU_SHOW_ANIMATION = android.R.anim.slide_in_left;

    /** The default update from media store configuration */
    public static final boolean UPDATE_FROM_MEDIA_STORE = false;

    /** The package name of Ellis */
    public static final String ELLIS_PACKAGE_NAME = "com.velnenor.smartconnect.hostapp.ellis";

    /** The package name of SmartWatch */
    public static final String SMARTWATCH_PACKAGE_NAME = "com.sonyericsson.extras.smartwatch";

    /** The package name of SmartWatch 2 */
    public static final String SMARTWATCH2_PACKAGE_NAME = "com.velnenor.smartconnect.smartwatch2";

    /** The package name of Niigata */
    public static final String NIIGATA_PACKAGE_NAME = "com.velnenor.smartconnect.hostapp.smartimagingstand";

    /** The time between each movement sent to Niigata */
    public static final int NIIGATA_MOVIMENT_PERIOD = 1000;

    /** The default speed used to rotate Niigata in the PAN axis */
    public static final int NIIGATA_PAN_DEFAULT_SPEED = 25;

    /** The default speed used to rotate Niigata in the TILT axis */
    public static final int NIIGATA_TILT_DEFAULT_SPEED = 20;
}
