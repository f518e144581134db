package com.elnovel.common.util;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * A width and a height in pixels, a plain value that needs no open camera (unlike
 * {@link Camera.Size}).
 */
public class Size {

    private int mWidth;

    private int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Converts the camera's sizes.
     *
     * @param sizes The camera's sizes, may be null.
     * @return A new list with the same sizes in the same order, null if sizes is null.
     */
    public static List<Size> convertList(List<Camera.Size> sizes) {
        List<Size> list = null;
        if (sizes != null) {
            list = new ArrayList<Size>();
            for (Camera.Size size : sizes) {
                list.add(new Size(size.width, size.height));
            }
        }
        return list;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Size && ((Size) o).mWidth == mWidth && ((Size) o).mHeight == mHeight;
    }

    @Override
    public int hashCode() {
        return mWidth * 31 + mHeight;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
