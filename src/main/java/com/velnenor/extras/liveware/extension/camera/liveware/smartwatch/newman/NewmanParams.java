/*
 * Holds static display parameters for the Newman watch. Width and height are read from dimension
 * resources on every call. A single shared BitmapFactory.Options object is returned by
 * ControlManagerSmartWatch1.getBitmapOptions for decoding background frames. isDisplaySupported
 * accepts only an exact match of both dimensions.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;

public class NewmanParams {

    public static final BitmapFactory.Options BITMAP_OPTIONS = new BitmapFactory.Options();
    static {
        BITMAP_OPTIONS.outWidth = getDisplayWidth();
        BITMAP_OPTIONS.outHeight = getDisplayHeight();
        // inSampleSize 8 decodes at one eighth of each dimension, so a 640x480 frame becomes
        // 80x60. With RGB_565 at 2 bytes per pixel, that frame takes 9600 bytes.
        BITMAP_OPTIONS.inSampleSize = 8;
        BITMAP_OPTIONS.inMutable = true;
        BITMAP_OPTIONS.inDither = true;
        BITMAP_OPTIONS.inJustDecodeBounds = false;
        BITMAP_OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public static int getDisplayWidth() {
        return CameraApp.getResDimen(R.dimen.smart_watch_control_width);
    }

    public static int getDisplayHeight() {
        return CameraApp.getResDimen(R.dimen.smart_watch_control_height);
    }

    public static boolean isDisplaySupported(int w, int h) {
        return w == getDisplayWidth() && h == getDisplayHeight();
    }
}
