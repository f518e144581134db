package com.velnenor.extras.liveware.extension.camera.liveware.ellis;

import android.content.Intent;

import com.elnovel.common.CaptureMode;
import com.elnovel.common.util.LogUtils;
import com.velnenor.extras.liveware.extension.camera.liveware.ExtensionBase;
import com.velnenor.extras.liveware.extension.camera.manager.CameraBundles;
import com.velnenor.extras.liveware.extension.camera.receiver.ApplicationReceiver;

/**
 * The ellis extension service.
 */
public class EllisMain extends ExtensionBase {

    /**
     * Constant LOG_TAG set to the class simple name.
     */
    private static final String LOG_TAG = EllisMain.class.getSimpleName();

    /**
     * Create instance of the ellis extension service.
     *
     * @param hostAppPackageName the connected host application
     */
    public EllisMain(final String hostAppPackageName) {
        // The host application package name is passed straight to the base class. This class keeps
        // no state of its own.
        super(hostAppPackageName);
    }

    @Override
    public void onTap(final int action, final long timeStamp) {
        // The base class handles the tap first, so anything it does runs before the capture
        // request goes out.
        super.onTap(action, timeStamp);
        LogUtils.d(LOG_TAG, String.format("onTap(%s)", action));
        // Action 0 starts a photo and action 1 starts a video. Any other action value is only
        // logged and otherwise ignored.
        switch (action) {
            // single tap
            case 0:
                singleTap();
                break;
            // double tap
            case 1:
                doubleTap();
                break;
            default:
                break;
        }
    }

    /**
     * Requests a photo capture.
     */
    private void singleTap() {
        // The intent carries only the start-capture extras. A new one is built for every tap, so
        // no state is carried over between taps.
        final Intent intent = new Intent();
        intent.putExtras(CameraBundles.getStartCaptureBundle(CaptureMode.PHOTO, false));
        ApplicationReceiver.sendBroadcast(mContext, intent, true);
    }

    /**
     * Requests a video capture.
     */
    private void doubleTap() {
        final Intent intent = new Intent();
        intent.putExtras(CameraBundles.getStartCaptureBundle(CaptureMode.VIDEO, false));
        ApplicationReceiver.sendBroadcast(mContext, intent, true);
    }

}
