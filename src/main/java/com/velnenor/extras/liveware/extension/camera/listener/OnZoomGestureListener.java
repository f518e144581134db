package com.velnenor.extras.liveware.extension.camera.listener;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.settings.ZoomSettings;

/**
 * Touch listener that turns two-finger pinch gestures into smooth zoom in/out
 * requests on the camera's zoom settings.
 */
public class OnZoomGestureListener implements View.OnTouchListener {

	/** The Constant TOUCH_POINTS_MINIMAL_DISTANCE. */
	private static final float TOUCH_POINTS_MINIMAL_DISTANCE = 10f;

	/** The Constant MINIMAL_VARIANCE. */
	private static final float MINIMAL_VARIANCE = 0.01f;

	/** The old dist. */
	private float mOldDist = 1f;

	/** The camera manager. */
	private CameraManager mCameraManager;

	/** The mid point. */
	private PointF mMidPoint;

	/**
	 * Instantiates a new on zoom gesture listener.
	 * 
	 * @param cameraManager
	 *            the camera manager
	 */
	public OnZoomGestureListener(CameraManager cameraManager) {
		this.mCameraManager = cameraManager;
		mMidPoint = new PointF();
	}

	/**
	 * Spacing.
	 * 
	 * @param event
	 *            the event
	 * @return the float
	 */
	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {

		float distance = 0;

		// With fewer than two pointers this returns 0, which is below the threshold, so that move
		// is ignored.
		if (event.getPointerCount() > 1) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			distance = (float) Math.sqrt(x * x + y * y);

		}
		return distance;
	}

	/**
	 * Mid point.
	 * 
	 * @param point
	 *            the point
	 * @param event
	 *            the event
	 */
	private void midPoint(PointF point, MotionEvent event) {
		// Reads pointers 0 and 1, so it is only called once at least two pointers are down.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {//NOPMD
		boolean result = false;
		float newDist = 0f;

		// ACTION_MASK strips the pointer-index bits, so ACTION_POINTER_DOWN matches whichever
		// finger went down.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() > 1) {
				mOldDist = spacing(event);
				if (mOldDist > TOUCH_POINTS_MINIMAL_DISTANCE) {
					midPoint(mMidPoint, event);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			newDist = spacing(event);

			if (newDist > TOUCH_POINTS_MINIMAL_DISTANCE) {
				// Only the direction is used, not the size; for example, 110 / 100 = 1.1 zooms in
				// and 90 / 100 = 0.9 zooms out.
				float scale = newDist / mOldDist;

				// Changes within 1% are ignored as jitter. For example, 100 to 100.5 gives a scale
				// of 1.005 and does nothing.
				if (Math.abs(scale - 1) > MINIMAL_VARIANCE) {

					boolean isZoomIn = scale > 1;
					if (mCameraManager != null) {
						ZoomSettings zoomSetting = mCameraManager.getZoomSettings();
						if (zoomSetting != null) {
							if (isZoomIn) {
								zoomSetting.smoothZoomIn();
							} else {
								zoomSetting.smoothZoomOut();
							}
							// True only when a zoom step was actually requested.
							result = true;
						}
					}
				}
				// Updated on every move past the threshold, even ignored ones, so each step is
				// compared with the previous move and a very slow pinch may never zoom.
				mOldDist = newDist;
			}
			break;
		}

		return result;
	}

}
