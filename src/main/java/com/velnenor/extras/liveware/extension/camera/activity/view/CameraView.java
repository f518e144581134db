package com.velnenor.extras.liveware.extension.camera.activity.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.elnovel.common.util.ProductConfig;
import com.elnovel.common.util.Size;

/**
 * Customized Camera View
 */
public class CameraView extends TextureView {

    private static final float DEFAULT_SIZE = 0;

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(Context context) {
        super(context);
    }

    /**
     * Sizes this view to the finder rectangle for preview size s and pins it bottom-left. A null
     * s, or a null rectangle, returns null and leaves the layout untouched. The layout params must
     * be FrameLayout.LayoutParams, or the cast throws.
     */
    public Rect getViewRect(Size s, WindowManager windowManager) {
        Rect rect = null;
        if (s != null) {
            rect = getFinderRectFromPreviewSize(s.getWidth(), s.getHeight(), windowManager);
            if (rect != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
                params.width = rect.width();
                params.height = rect.height();
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                this.setLayoutParams(params);
            }
        }
        return rect;
    }

    /**
     * Finds the rectangle to map a preview frame to.
     * 
     * @param previewWidth Width of the preview image.
     * @param previewHeight Height of the preview image.
     * @return rectangle mapping the preview frame to.
     */
    private Rect getFinderRectFromPreviewSize(int previewWidth, int previewHeight, WindowManager windowManager) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        int displayWidth = displaymetrics.widthPixels;
        int displayHeight = displaymetrics.heightPixels;
        int adjustedWidth = displayWidth;
        int adjustedHeight = displayHeight;
        // A preview wider than the display fills its width; any other fills its height and the
        // width follows the preview aspect. For example, a 640x480 preview (aspect 1.333) on a
        // display 1080 pixels high gives a width of ceil(1.333 * 1080) = 1440.
        float previewWidthAspect = previewWidth / (float) previewHeight;
        float displayWidthAspect = displayWidth / (float) displayHeight;
        if (previewWidthAspect > displayWidthAspect) {
            adjustedWidth = displayWidth;
            adjustedHeight = (int)Math.ceil(adjustedWidth / previewWidthAspect);
        } else {
            adjustedHeight = displayHeight;
            adjustedWidth = (int)Math.ceil(previewWidthAspect * adjustedHeight);
        }

        boolean isTablet = ProductConfig.isTablet(this.getContext());
        // Tablets take all the vertical slack at the top and others split it evenly.
        int adjustedTop = isTablet ? displayHeight - adjustedHeight : (displayHeight - adjustedHeight) / 2;
        // The left edge is always 0.
        int adjustedLeft = (int) DEFAULT_SIZE;
        return new Rect(adjustedLeft, adjustedTop,
                adjustedLeft + adjustedWidth, adjustedTop + adjustedHeight);
    }  

}
