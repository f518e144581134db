package com.velnenor.extras.liveware.extension.camera.listener;

import com.velnenor.extras.liveware.extension.camera.activity.ActivityOrientationEventListener;

/**
 * The listener interface for receiving onOrientation events.
 */
public interface OnOrientationListener {

	/**
	 * On orientation changed event.
	 * 
	 * @param screenOrientation
	 *            the screen orientation
	 */
	public void onOrientationChanged(ActivityOrientationEventListener.LayoutOrientation screenOrientation);

	/**
	 * Lets callers query the current layout orientation without waiting for a change event.
	 */
	public ActivityOrientationEventListener.LayoutOrientation getCurrentOrientation();
	
}
