package com.velnenor.extras.liveware.extension.camera.listener;

import android.graphics.Bitmap;

/**
 * The listener interface for receiving onFrame events.
 */
public interface OnFrameListener {

	/**
	 * On frame ready.
	 * 
	 * @param bitmap
	 *            the bitmap
	 */
	public void onFrameReady(Bitmap bitmap);
}
