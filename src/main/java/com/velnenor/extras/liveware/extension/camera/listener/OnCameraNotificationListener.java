/*
 * Callback for camera notifications: an int message code with optional extra arguments.
 */
package com.velnenor.extras.liveware.extension.camera.listener;

public interface OnCameraNotificationListener {

	public void onCameraNotification(int message, Object... extra);
}
