/*
 * Wraps MediaRecorder so that the camera, sources, profile and output file are set in the order
 * the platform requires, recording is prepared and started in one call, and teardown runs all
 * three release steps. stopRecord calls stop, reset and release, each in its own try, so a failure
 * in one does not skip the ones after it.
 */
package com.velnenor.extras.liveware.extension.camera.manager;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import com.elnovel.common.util.LogUtils;

import java.io.IOException;

public class VideoRecorder extends MediaRecorder {

    private static final String LOG_TAG = VideoRecorder.class.getSimpleName();

    public void setListeners(OnErrorListener onErrorListener,
            OnInfoListener onInfoListener) {
        setOnErrorListener(onErrorListener);
        setOnInfoListener(onInfoListener);
    }

    public void setup(Camera camera, int orientation, CamcorderProfile profile,
            String filePath) {
        setCamera(camera);
        // -1 means no hint is set, and the recorder keeps its default orientation.
        if (orientation != -1) {
            setOrientationHint(orientation);
        }
        // The sources must be set before setProfile, which applies the output format, the encoders
        // and the bit rates.
        setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        setVideoSource(MediaRecorder.VideoSource.CAMERA);
        setProfile(profile);
        setOutputFile(filePath);
    }

    public void startRecord() throws IllegalStateException, IOException {
        // prepare must come before start; an IOException from prepare reaches the caller.
        prepare();
        start();
    }

    public void stopRecord() {
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded; the
            // error is logged, and reset and release still run.
            stop();
        } catch (RuntimeException e) {
            LogUtils.w(LOG_TAG, "Fail to stop media recorder", e);
        }
        try {
            reset();
        } catch (RuntimeException e) {
            LogUtils.w(LOG_TAG, "Fail to reset media recorder", e);
        }
        try {
            release();
        } catch (RuntimeException e) {
            LogUtils.w(LOG_TAG, "Fail to release media recorder", e);
        }
    }

    /**
     * Does nothing, which keeps the superclass finalizer from running.
     */
    @Override
    protected void finalize() {
    }

}
