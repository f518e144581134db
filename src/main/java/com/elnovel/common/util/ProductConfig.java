package com.elnovel.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

/**
 * What kind of device this is, told by its natural orientation: a phone stands upright (portrait)
 * at rotation 0, a tablet lies in landscape.
 */
public final class ProductConfig {

    /** Mount angle of a phone: landscape is its natural orientation turned by 270 degrees */
    private static final int PHONE_MOUNT_ANGLE = 270;

    private ProductConfig() {
    }

    /**
     * @return True if the natural orientation of the device is landscape.
     */
    public static boolean isTablet(Context context) {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        boolean landscape = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        boolean turned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        return landscape != turned;
    }

    /**
     * @return True if the natural orientation of the device is portrait.
     */
    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    /**
     * @return The degrees from the natural orientation of the device to landscape: 270 for a
     *         phone, 0 for a tablet.
     */
    public static int getMountAngle(Context context) {
        return isPhone(context) ? PHONE_MOUNT_ANGLE : 0;
    }
}
