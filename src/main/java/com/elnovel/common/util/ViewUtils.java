package com.elnovel.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Utilities for views. Null views are skipped.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Rotates each view to the given degrees.
     */
    public static void setViewsRotation(int degrees, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setRotation(degrees);
            }
        }
    }

    /**
     * Sets the visibility (View.VISIBLE, View.INVISIBLE or View.GONE) of each view.
     */
    public static void setViewsVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Makes the children of a group, and theirs, clickable or not.
     */
    public static void setChildViewsClickable(ViewGroup group, boolean clickable) {
        if (group != null) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                child.setClickable(clickable);
                if (child instanceof ViewGroup) {
                    setChildViewsClickable((ViewGroup) child, clickable);
                }
            }
        }
    }

    /**
     * Takes the drawable off an image view and, if it is a {@link RecyclingBitmapDrawable},
     * recycles its bitmap.
     */
    public static void recycleImageView(WeakReference<ImageView> reference) {
        ImageView view = reference.get();
        if (view != null) {
            Drawable drawable = view.getDrawable();
            view.setImageDrawable(null);
            if (drawable instanceof RecyclingBitmapDrawable) {
                Bitmap bitmap = ((RecyclingBitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }
}
