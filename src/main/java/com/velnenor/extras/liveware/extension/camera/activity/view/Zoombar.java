package com.velnenor.extras.liveware.extension.camera.activity.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.velnenor.extras.liveware.extension.camera.R;

/**
 * View to perform Zoom command.
 */
public class Zoombar extends RelativeLayout {
    /** The delay when hiding the zoom bar. */
    public static final int DELAY_ZOOMBAR_HIDE = 1000;

    /** The max zoom value. */
    public static final int MAX_VALUE = 100;
    /** The min zoom value. */
    public static final int MIN_VALUE = 0;

    /** The zoom thumb indicator. */
    private RelativeLayout mThumbBase;

    /** the min position of the zoom (zoom == 0). */
    private Point mMinPosition = new Point();

    /** the max position of the zoom (zoom == max). */
    private Point mMaxPosition = new Point();

    /**
     * One shared instance, so show() and hide() can cancel a pending delayed hide with
     * removeCallbacks.
     */
    private final Runnable mHideEvent = new Runnable() {

        @Override
        public void run() {
            setVisibility(View.INVISIBLE);

        }
    };

    public Zoombar(final Context context) {
        this(context, null);
    }

    public Zoombar(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Zoombar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Guards against inflating the layout twice.
        if (mThumbBase == null) {
            final LayoutInflater inflater =
                    (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.zoombar, this, true);

            mThumbBase = (RelativeLayout)findViewById(R.id.zoombar_indicator);

            prepareMinMaxPositions();
        }
    }

    /**
     * Set the zoom value. The current_value must be between 0..{@link #MAX_VALUE}
     * 
     * @param current_value the value to set the zoom (0..{@link #MAX_VALUE})
     * @return the zoom value that is set.
     */
    public int zoom(final int current_value) {
        return onZoomChanged(current_value, MAX_VALUE);
    }

    private int onZoomChanged(int curZoom, int maxZoom) {
        // The value is clamped to 0..maxZoom, and the clamped value is returned.
        if (curZoom < MIN_VALUE) {
            curZoom = MIN_VALUE;
        }

        if (curZoom > maxZoom) {
            curZoom = maxZoom;
        }

        int x = 0;

        // maxZoom 0 is used by initZoom and would divide by zero, so it leaves x at 0.
        if (maxZoom != 0) {
            // Here min.x - max.x equals slider width minus thumb width. With slider 200 and thumb
            // 40, zoom 50 of 100 gives 160 * 50 / 100 = 80. Multiplying first keeps the integer
            // precision.
            x = (mMinPosition.x - mMaxPosition.x) * curZoom / maxZoom;
        }
        mThumbBase.scrollTo(x, 0);
        return curZoom;
    }

    /**
     * Prepare all min and max positions.
     */
    private void prepareMinMaxPositions() {
        mMaxPosition.x = getResources().getDimensionPixelSize(R.dimen.zoom_padding_left);
        mMaxPosition.y = getResources().getDimensionPixelSize(R.dimen.zoom_padding_top);

        mMinPosition.x =
                mMaxPosition.x
                        + getResources().getDimensionPixelSize(R.dimen.zoom_slider_width)
                        - getResources().getDimensionPixelSize(R.dimen.zoom_thumb_width);
        mMinPosition.y = mMaxPosition.y;

        if (mThumbBase != null) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams)mThumbBase.getLayoutParams();

            // The thumb sits at the left and top padding. Its travel along the slider comes only
            // from the scroll set in onZoomChanged.
            params.setMargins(mMaxPosition.x, mMaxPosition.y, 0, 0);
        }

    }

    /** Init the Zoom to min values. */
    public void initZoom() {
        onZoomChanged(MIN_VALUE, MIN_VALUE);
    }

    /** Show the Zoombar. */
    public void show() {
        // getHandler() is null while the view is detached. Then there is no pending hide to
        // cancel, and the view is just made visible.
        final Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(mHideEvent);
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Hide the Zoombar after {@link #DELAY_ZOOMBAR_HIDE} milliseconds.
     */
    public void hideDelayed() {
        final Handler handler = getHandler();
        // While detached, nothing is posted and the bar stays as it is.
        if (handler != null) {
            handler.postDelayed(mHideEvent, DELAY_ZOOMBAR_HIDE);
        }
    }

    /** Hide the Zoombar. */
    public void hide() {
        final Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(mHideEvent);
        }
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void setRotation(final float rotation) {
        // Both pivots are half the icon height, so the bar turns around the point (h/2, h/2).
        setPivotX(getResources().getDimension(R.dimen.zoom_icon_height) / 2);
        setPivotY(getResources().getDimension(R.dimen.zoom_icon_height) / 2);
        // Adds a 90 degree offset: 0 gives 90 and 300 gives 30. A float remainder keeps the sign,
        // so -180 gives -90.
        super.setRotation((90 + rotation) % 360);
    }

}
