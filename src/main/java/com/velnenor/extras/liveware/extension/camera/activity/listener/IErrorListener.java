/*
 * Callbacks for a general camera failure and a failed picture save.
 */
package com.velnenor.extras.liveware.extension.camera.activity.listener;

public interface IErrorListener {
    void onCameraError();

    void onSavePictureError();
}
