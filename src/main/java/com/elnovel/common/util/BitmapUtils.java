package com.elnovel.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Utilities to decode, rotate and mirror bitmaps. The given bitmaps are left as they are.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Decodes an image file sampled down toward the requested size.
     *
     * @see #decodeSampledBitmapFromResource(String, int, int, int)
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        return decodeSampledBitmapFromResource(path, reqWidth, reqHeight, 1);
    }

    /**
     * Decodes an image file sampled down toward the requested size: the sample size is the
     * largest power of two that keeps both sides at least the requested size, and at least
     * minSampleSize.
     *
     * @param path The image file.
     * @param reqWidth The requested width.
     * @param reqHeight The requested height.
     * @param minSampleSize The smallest sample size to decode with.
     * @return The bitmap, null if the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight,
            int minSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= Math.max(reqWidth, 1)
                && options.outHeight / (sampleSize * 2) >= Math.max(reqHeight, 1)) {
            sampleSize *= 2;
        }
        options.inSampleSize = Math.max(sampleSize, minSampleSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * @see Bitmap#createBitmap(Bitmap, int, int, int, int, Matrix, boolean)
     * @return The new bitmap, or the source if there is not memory enough for it.
     */
    public static Bitmap create(Bitmap source, int x, int y, int width, int height, Matrix matrix,
            boolean filter) {
        try {
            return Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
        } catch (OutOfMemoryError e) {
            LogUtils.e(BitmapUtils.class.getSimpleName(), "No memory to transform the bitmap", e);
            return source;
        }
    }

    /**
     * Rotates a bitmap clockwise.
     *
     * @return The rotated bitmap, the source itself for 0 degrees.
     */
    public static Bitmap rotate(Bitmap source, int degrees) {
        if (degrees % 360 == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return create(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Rotates a bitmap clockwise and mirrors it horizontally.
     */
    public static Bitmap rotateAndFlip(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        matrix.postScale(-1, 1);
        return create(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
