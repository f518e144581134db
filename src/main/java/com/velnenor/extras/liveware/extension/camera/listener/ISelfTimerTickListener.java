/*
 * Callbacks for each self-timer countdown step and for the countdown finishing.
 */
package com.velnenor.extras.liveware.extension.camera.listener;

public interface ISelfTimerTickListener {
    void onTick(int step);

    void onFinish();

}
