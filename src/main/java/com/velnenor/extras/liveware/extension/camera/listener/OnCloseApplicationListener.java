/*
 * Callback asking the implementer to close the application; it takes no arguments.
 */
package com.velnenor.extras.liveware.extension.camera.listener;

public interface OnCloseApplicationListener {
	public void onCloseApplication();
}
