/*
 * Turns two custom broadcast actions into IErrorListener calls: GENERAL_CAMERA_ERROR goes to
 * onCameraError and SAVE_PICTURE_ERROR goes to onSavePictureError. The listener is fixed when the
 * receiver is built, and any other action is ignored.
 */
package com.velnenor.extras.liveware.extension.camera.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velnenor.extras.liveware.extension.camera.activity.listener.IErrorListener;

public class ErrorReceiver extends BroadcastReceiver {

    // constants
    public static final String SAVE_PICTURE_ERROR = "SAVE_PICTURE_ERROR";

    public static final String GENERAL_CAMERA_ERROR = "GENERAL_CAMERA_ERROR";

    /**
     * May be null; each branch checks it, so a null listener drops the error silently.
     */
    IErrorListener mListener;

    public ErrorReceiver(IErrorListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // The match is exact and case-sensitive against the two constants above.
        if (action.equals(GENERAL_CAMERA_ERROR)) {
            if (mListener != null) {
                mListener.onCameraError();
            }
        } else if (action.equals(SAVE_PICTURE_ERROR)) {
            if (mListener != null) {
                mListener.onSavePictureError();
            }
        }
    }
}
