/*
 * Callbacks signalling that the screen turned off or back on.
 */
package com.velnenor.extras.liveware.extension.camera.activity.listener;

public interface IScreenOnOffListener {

    void onScreenOff();

    void onScreenOn();
}
