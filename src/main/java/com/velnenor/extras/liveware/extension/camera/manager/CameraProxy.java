package com.velnenor.extras.liveware.extension.camera.manager;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.velnenor.extras.liveware.extension.camera.exception.CameraHardwareException;

/**
 * Interface to hardware implementation of camera.
 */
public interface CameraProxy {

    /**
     * Gets the camera.
     * @return Camera used.
     */
    Camera getCamera();

    /**
     * Sets the parameters of the camera.
     * @param params The parameters to set
     * @throws CameraHardwareException
     */
    void setParameters(Camera.Parameters params) throws CameraHardwareException;

    /**
     * Get parameters
     *
     * @return The parameters of the camera
     */
    Camera.Parameters getParameters();

    /**
     * @return a new instance of size
     */
    Camera.Size getNewSizeInstance(int width, int height);

    /**
     * Refreshes the camera parameters.
     */
    void refreshParameters();

    /**
     * Releases the camera immediately.
     * @throws CameraHardwareException
     */
    void release() throws CameraHardwareException;

    /**
     * reconnects to camera.
     * @throws CameraHardwareException
     */
    void reconnect() throws CameraHardwareException;

    /**
     * Starts preview immediately.
     * @throws CameraHardwareException
     */
    void startPreview() throws CameraHardwareException;

    /**
     * Checks if the camera is ready for some work or not.
     * @return <c>true</c> if the camera is ready, <c>false</c> otherwise.
     */
    boolean isCameraReady();

    /**
     * Stops the camera preview immediately
     * @throws CameraHardwareException
     */
    void stopPreview() throws CameraHardwareException;

    /**
     * Takes a picture.
     * @throws CameraHardwareException
     */
    void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg)
            throws CameraHardwareException;

    /**
     * Sets the camera preview SurfaceTexture
     * @param tex
     * @throws CameraHardwareException
     */
    void setPreviewTexture(SurfaceTexture tex) throws CameraHardwareException;

    /**
     * Sets the camera preview SurfaceHolder
     * @param holder
     * @throws CameraHardwareException
     */
    void setPreviewDisplay(SurfaceHolder holder) throws CameraHardwareException;

    /**
     * Locks the camera.
     * @throws CameraHardwareException
     */
    void lock() throws CameraHardwareException;

    /**
     * Unlocks the camera.
     * @throws CameraHardwareException
     */
    void unlock() throws CameraHardwareException;

    /**
     * Sets a callback for a single preview frame, in the manner of
     * Camera.setOneShotPreviewCallback. To receive another frame, it has to be set again after it
     * fires. A frame arrives only while the preview is running.
     */
    void setOneShotPreviewCallback(Camera.PreviewCallback previewCallback)
            throws CameraHardwareException;

    /**
     * Starts autofocus and sends the callback once completed.
     *
     * @param callback
     * @throws CameraHardwareException
     */
    void autoFocus(Camera.AutoFocusCallback callback) throws CameraHardwareException;

}
