/*
 * Callback receiving the setting value as a string when a radio preference is checked.
 */
package com.velnenor.extras.liveware.extension.camera.listener;

public interface OnRadioPreferenceCheckListener {
	
	void onRadioPreferenceCheck(String settingValue);
}
