package com.velnenor.extras.liveware.extension.camera.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera.CameraInfo;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;

import com.elnovel.common.util.BitmapUtils;
import com.elnovel.common.util.LogUtils;
import com.elnovel.common.util.ProductConfig;
import com.velnenor.extras.liveware.extension.camera.CameraApp;

import java.io.IOException;

/**
 * Utility class for manufacturer specific code.
 */
public class ManufacturerUtils {

    /** Debug tag. */
    private static final String LOG_TAG = ManufacturerUtils.class.getSimpleName();

    private static final String MODEL_LG_G3 = "LG-D855";

    /** Supported manufacturers. */
    private enum Manufacturer {
        SONY("SONY"), SAMSUNG("SAMSUNG"), LG("LG"), MOTOROLA("MOTOROLA"), HTC("HTC"), GENERIC(
                "GENERIC");

        private String mName;

        Manufacturer(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    private ManufacturerUtils() {
    }

    /**
     * Returns the first constant, in declaration order, whose name occurs in the upper-cased
     * Build.MANUFACTURER. Returns GENERIC when nothing matches or the field is null.
     */
    private static Manufacturer getManufacturer() {

        Manufacturer manufacturer = Manufacturer.GENERIC;
        Manufacturer[] manufacturers = Manufacturer.values();

        for (Manufacturer m : manufacturers) {
            if (Build.MANUFACTURER != null
                    && Build.MANUFACTURER.toUpperCase().contains(m.toString().toUpperCase())) {
                manufacturer = m;
                break;
            }
        }

        return manufacturer;
    }

    /**
     * Get the rotation in degrees for a given file storing JPEG data.
     * 
     * @param path
     *            : the filesystem path to the JPEG file.
     */
    public static int getExifRotation(final String path) {
        // Stays 0 when the file cannot be read, so callers get no rotation instead of an
        // exception.
        int rotationAmount = 0;

        try {
            ExifInterface exif = new ExifInterface(path);
            final int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees. Normal, flipped and transposed
            // orientations all give 0.
            switch (exifRotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAmount = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAmount = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAmount = 270;
                    break;
                default:
                    rotationAmount = 0;
                    break;
            }
        } catch (IOException e) {
            LogUtils.e(LOG_TAG, " Cannot get file information, considering no rotation");
        }

        return rotationAmount;
    }

    /**
     * Fixes the image so it can be displayed in the right orientation at the
     * phone preview.
     * 
     * @param bitmap
     *            The bitmap to be rotated.
     * @param rotation
     *            The rotation given by the camera driver (for 2.x it will be
     *            -1).
     * @param cameraFacing
     *            The camera facing
     * @param filePath
     *            The bitmap file path
     */
    @SuppressWarnings("incomplete-switch")
    public static Bitmap fixPhonePreview(Bitmap bitmap, int rotation, int cameraFacing,
            String filePath) {
        // This is the way that ALL the smart accessories rotate the phone
        // bitmap for feeding it
        int degrees = 0;
        // LG falls through to the MOTOROLA/HTC rule unless the model is LG-D855, which breaks out
        // with degrees 0. Every other manufacturer also stays at 0.
        switch (getManufacturer()) {
            case LG:
                // Fix LG G3 on display output
                if (TextUtils.equals(Build.MODEL, MODEL_LG_G3)) {
                    break;
                }
            case MOTOROLA:
            case HTC:
                // Phones only. Portrait rotations are swapped: 90 becomes 270 and 270 becomes 90.
                // Landscape values keep degrees at 0.
                if (ProductConfig.isPhone(CameraApp.getAppContext())) {
                    // Do not rotate if landscape
                    if (rotation == 90 || rotation == 270) {
                        // Needs to be 180 degrees offset
                        degrees = Math.abs((rotation + 180) % 360);
                    }
                }
                break;
        }

        // With degrees 0 the bitmap is returned as is, with no copy.
        if (degrees != 0) {
            bitmap = BitmapUtils.rotate(bitmap, degrees);
        }

        // The bitmap is not mirrored, but the camera image is. But it is
        // necessary to mirror the bitmap for front camera
        if (cameraFacing == CameraInfo.CAMERA_FACING_FRONT) {
            // Horizontal mirror. The -1 scale maps x to -x and the translate shifts it back by the
            // width. For width 640, x=0 lands on 640 and x=640 lands on 0.
            Matrix mirrorHorizontal = new Matrix();
            mirrorHorizontal.setScale(-1, 1);
            mirrorHorizontal.postTranslate(bitmap.getWidth(), 0);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            bitmap = BitmapUtils.create(bitmap, 0, 0, width, height, mirrorHorizontal, true);
        }

        return bitmap;
    }

    /**
     * Fixes the image so it can be displayed in the right orientation at the
     * smart watch preview.
     * 
     * @param bitmap
     *            The bitmap to be rotated.
     * @param rotation
     *            The rotation given by the camera driver (for 2.x it will be
     *            -1).
     * @param cameraFacing
     *            The camera facing
     * @param filePath
     *            The bitmap file path
     */
    public static Bitmap fixSmartWatchPreview(Bitmap bitmap, int rotation, int cameraFacing,
            String filePath) {
        int degrees = 0;
        // Every constant is listed, so degrees always comes from the file's EXIF tag whatever the
        // manufacturer.
        switch (getManufacturer()) {
            case SONY:
            case SAMSUNG:
            case LG:
            case MOTOROLA:
            case HTC:
            case GENERIC:
                degrees = getExifRotation(filePath);
        }

        Bitmap newBitmap;
        // The bitmap is not mirrored, but the camera image is. But it is
        // necessary to mirror the bitmap for front camera
        if (cameraFacing == CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera is flipped as well as rotated, so the watch preview matches the
            // mirrored camera image.
            newBitmap = BitmapUtils.rotateAndFlip(bitmap, degrees);
        } else {
            newBitmap = BitmapUtils.rotate(bitmap, degrees);
        }
        return newBitmap;
    }

    /**
     * Fixes the image so it can be displayed in the right orientation at the
     * smart watch.
     * 
     * @param bitmap
     *            The bitmap to be rotated.
     * @param rotation
     *            The rotation given by the camera driver (for 2.x it will be
     *            -1).
     * @param cameraFacing
     *            The camera facing
     */
    public static Bitmap fixSmartWatchFeed(Bitmap bitmap, int rotation, int cameraFacing) {
        int degrees = rotation;

        // An unknown (negative) rotation, 0 and 360 leave the bitmap untouched.
        if (rotation > 0 && rotation != 360) {
            // Front camera only: 90 and 270 swap, and 180 is kept. The back camera rotates by the
            // given value unchanged.
            if (cameraFacing == CameraInfo.CAMERA_FACING_FRONT && rotation != 180) {
                // Needs to be 180 degrees offset, 270 is the worst (90 is
                // consider the same as 270 here) and then 0 = 180 and 180 = 0.
                degrees = (rotation + 180) % 360;
            }
            bitmap = BitmapUtils.rotate(bitmap, degrees);
        }

        return bitmap;
    }
}
