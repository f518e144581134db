/*
 * Callbacks that the manager's incoming handler invokes for stand events: position and speed
 * replies, firmware version, button presses, connection changes, battery warnings and mechanical
 * errors.
 */
package com.velnenor.smartconnect.motion;

public interface SmartImagingStandEventListener {
    /* Event methods */
	public void onCurrentPosition(int pan, int tilt);
	public void onCurrentSpeed(int pan, int tilt, String speedType);
	public void onFirmwareVersion(String firmwareVersion);
	public void onMenuButtonPressed();
	public void onOperationButtonPressed();
	public void onDeviceConnected();
	public void onDeviceDisconnected();
	public void onConnectionFailed();
	public void onConnectionState(int state);
	public void onBatteryEmpty();
	public void onBatteryLow();
	public void onMechanicalError();
}
