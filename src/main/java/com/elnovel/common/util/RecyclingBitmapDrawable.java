package com.elnovel.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that owns its bitmap: {@link ViewUtils#recycleImageView} recycles the bitmap
 * when it takes the drawable off its view. Bitmaps shared with others (such as resources) go in a
 * plain BitmapDrawable.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
