package com.velnenor.extras.liveware.extension.camera.listener;

import com.velnenor.extras.liveware.extension.camera.activity.ErrorManager;

/**
 * The listener interface for receiving onError events.
 */
public interface OnErrorListener {

	/**
	 * On error event notify.
	 * 
	 * @param errorCode
	 *            the error code
	 */
	public void onError(ErrorManager.ErrorCode errorCode);
}
