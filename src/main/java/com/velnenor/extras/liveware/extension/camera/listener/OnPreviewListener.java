package com.velnenor.extras.liveware.extension.camera.listener;

/**
 * Interface to notify that preview has started or is stopped
 * when preview is paused
 * 
 */
public interface OnPreviewListener {

	/**
	 * Notify preview state event.
	 * 
	 * @param isReady
	 *            the is ready
	 */
	public void onPreview(boolean isReady);
}
