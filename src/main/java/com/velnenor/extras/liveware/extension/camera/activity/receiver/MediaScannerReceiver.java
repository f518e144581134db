/*
 * Forwards three system media broadcasts (eject, checking and scanner finished) to an
 * IScannerListener given at construction. Other actions are ignored. The receiver only sees the
 * actions its registration filters for.
 */
package com.velnenor.extras.liveware.extension.camera.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velnenor.extras.liveware.extension.camera.activity.listener.IScannerListener;

public class MediaScannerReceiver extends BroadcastReceiver {

    /**
     * May be null; every branch checks it before calling, so broadcasts are then dropped.
     */
    IScannerListener mListener;

    public MediaScannerReceiver(IScannerListener listener) {

        this.mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Only these three standard Intent actions are matched; each maps to exactly one listener
        // method.
        if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
            if (mListener != null) {
                mListener.onMediaEject();
            }
        } else if (action.equals(Intent.ACTION_MEDIA_CHECKING)) {
            if (mListener != null) {
                mListener.onMediaChecking();
            }
        } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
            if (mListener != null) {
                mListener.onScannerFinish();
            }
        }
    }

}
