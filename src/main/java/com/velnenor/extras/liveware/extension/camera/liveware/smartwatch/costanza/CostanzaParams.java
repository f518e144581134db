/*
 * Holds the display size of this watch layout, read from dimension resources through CameraApp,
 * and the decode options for its background frames. BITMAP_OPTIONS is built once in the static
 * initializer when the class first loads. The resources must therefore already be reachable
 * through CameraApp at that point.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;

/**
 * Controller parameters of costanza
 */
public class CostanzaParams {

    /**
     * Bitmap options
     */
    public static final BitmapFactory.Options BITMAP_OPTIONS;
    static {
        BITMAP_OPTIONS = new BitmapFactory.Options();
        BITMAP_OPTIONS.outWidth = getDisplayWidth();
        BITMAP_OPTIONS.outHeight = getDisplayHeight();
        // Decodes at one eighth of the source width and height. For example, a 1600x1200 frame
        // becomes 200x150.
        BITMAP_OPTIONS.inSampleSize = 8;
        BITMAP_OPTIONS.inMutable = true;
        BITMAP_OPTIONS.inDither = true;
        BITMAP_OPTIONS.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel and has no alpha channel.
        BITMAP_OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public static int getDisplayWidth() {
        return CameraApp.getResDimen(R.dimen.smart_watch_2_control_width);
    }

    public static int getDisplayHeight() {
        return CameraApp.getResDimen(R.dimen.smart_watch_2_control_height);
    }

    public static boolean isDisplaySupported(int width, int height) {
        // Only an exact match on both width and height counts as supported.
        return ((width == getDisplayWidth()) && (height == getDisplayHeight()));
    }

}
