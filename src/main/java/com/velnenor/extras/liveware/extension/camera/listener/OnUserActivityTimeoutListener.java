package com.velnenor.extras.liveware.extension.camera.listener;

/**
 * The listener interface for receiving onTimeout events of user activity.
 */
public interface OnUserActivityTimeoutListener {

	/**
	 * On user activity timeout.
	 * 
	 * @return true, if successful
	 */
	public boolean onUserActivityTimeout();
	
}
