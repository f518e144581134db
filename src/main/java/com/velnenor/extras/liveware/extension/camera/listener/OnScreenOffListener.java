package com.velnenor.extras.liveware.extension.camera.listener;

/**
 * The Interface OnScreenOffListener.
 */
public interface OnScreenOffListener {
	public void onScreenOff();// NOPMD
}
