/*
 * Callback requesting a vibration; it takes no arguments and returns nothing.
 */
package com.velnenor.extras.liveware.extension.camera.listener;

public interface OnVibrateListener {
	public void onVibrateRequest();
}
