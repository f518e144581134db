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
	 * @param delete
	 *            whether the previewed file is deleted before the preview closes
	 */
	public void onPreview(boolean delete);
}
