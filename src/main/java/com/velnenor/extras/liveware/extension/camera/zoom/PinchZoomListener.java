package com.velnenor.extras.liveware.extension.camera.zoom;

import android.content.Context;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

/**
 * React to pinch zoom events
 *
 */
public class PinchZoomListener implements View.OnTouchListener {

    /**
     * The minimal multi touch difference required
     */
    private static final float MINIMAL_VARIANCE = 0.01f;

    private float mOldDist = 1f;

    private PointF mMidPoint = new PointF();

    private DynamicZoomControl mZoomControl;

    public PinchZoomListener(Context context) {
    }

    public void setZoomControl(DynamicZoomControl zoomControl) {
        mZoomControl = zoomControl;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Masking drops the pointer-index bits, so POINTER_DOWN matches for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                float newDist = spacing(event);
                // Spacings of 10 px or less are ignored, including 0 when only one pointer is
                // down. This keeps mOldDist from becoming tiny, which would make the next scale
                // huge.
                if (newDist > 10f) {
                    float scale = newDist / mOldDist;
                    // Changes of 1% or less are ignored. For example, 200 to 201 px gives 1.005.
                    // mOldDist still updates, so each event compares against the previous one.
                    if (Math.abs(scale - 1) > MINIMAL_VARIANCE) {
                        // setZoomControl must be called before touches arrive.
                        mZoomControl.zoom(scale);
                    }
                    mOldDist = newDist;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() > 1) {
                    // A second finger landing sets the baseline distance for the following moves.
                    mOldDist = spacing(event);
                    if (mOldDist > 10f) {
                        midPoint(mMidPoint, event);
                    }
                }
                break;
        }
        // Every touch is consumed.
        return true;
    }

    /**
     * Returns the space between two pointers
     *
     * @param event
     *            The motion event
     *
     * @return The space
     */
    private float spacing(MotionEvent event) {
        float dist = 0;
        if (event.getPointerCount() > 1) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            dist = FloatMath.sqrt(x * x + y * y);
        }
        return dist;
    }

    /**
     * Returns the middle between two pointers and updates the passed PointF
     *
     * @param point
     *            The point ref to update
     * @param event
     *            The event used to calculate the midpoint
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
