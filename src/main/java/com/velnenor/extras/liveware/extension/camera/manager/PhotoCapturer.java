/*
 * Takes one still photo per start call: a self-timer countdown runs first, its finish triggers
 * focus and capture, and the JPEG arrives in onPictureTaken, which saves it on a background task.
 * Progress goes to the listener as notifications: capture start, shutter, taken, then saved or
 * no-preview when the file was written, then end. Failures are reported as fail then end. A
 * timeout covers the span from capture start until the picture arrives or a failure is reported;
 * when it expires, run reports failure and asks the manager to restart. The capturing flag set in
 * start is cleared on end, on failure or on stop.
 */
package com.velnenor.extras.liveware.extension.camera.manager;

import android.hardware.Camera;
import android.os.AsyncTask;

import com.elnovel.common.CaptureMode;
import com.elnovel.common.settings.Selftimer;
import com.elnovel.common.util.CountDown;
import com.elnovel.common.util.LogUtils;
import com.elnovel.common.util.MediaUtils;
import com.elnovel.common.util.MimeType;
import com.elnovel.common.util.TimeoutHandler;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.activity.ErrorManager;
import com.velnenor.extras.liveware.extension.camera.exception.CameraHardwareException;
import com.velnenor.extras.liveware.extension.camera.listener.OnCameraNotificationListener;

/**
 * Capturer that takes still photos, optionally after a self timer countdown.
 */
public class PhotoCapturer extends Capturer implements Runnable,
        Camera.PictureCallback,
        Camera.ShutterCallback,
        Camera.AutoFocusCallback {

    private static final String LOG_TAG = PhotoCapturer.class.getSimpleName();

    private CameraService.CameraOrientation mCameraOrientation;

    private CameraProxy mCameraProxy;

    private OnCameraNotificationListener mListener;

    private SettingsManager mSettingsManager;

    private CameraManager mCameraManager;

    /**
     * Sampled when the picture is requested; the background save sends this value with the saved
     * notification, so a rotation after the request does not change it.
     */
    private int mCaptureOrientation = 0;

    private CountDown mSelfTimeCountDown;

    private TimeoutHandler mTimeoutHandler = new TimeoutHandler(this);

    /**
     * Constructor.
     *
     * @param cameraProxy Camera to capture with.
     * @param settingsManager Settings to read and update.
     * @param cameraManager Manager to send restart actions to.
     * @param cameraOrientation Source of the capture orientation.
     * @param listener Receiver of capture notifications.
     */
    public PhotoCapturer(final CameraProxy cameraProxy,
            final SettingsManager settingsManager,
            final CameraManager cameraManager,
            final CameraService.CameraOrientation cameraOrientation,
            final OnCameraNotificationListener listener) {
        super(CaptureMode.PHOTO);
        mSettingsManager = settingsManager;
        mCameraManager = cameraManager;
        mCameraOrientation = cameraOrientation;
        mListener = listener;
        mCameraProxy = cameraProxy;
        // Pushes PHOTO into both resolution settings; if the settings have not been loaded yet,
        // those are null and the call changes nothing.
        mSettingsManager.setCaptureMode(getCaptureMode());
    }

    @Override
    public void start() {
        // The self-timer value is read once per start, and the same object goes out with the start
        // and tick notifications. A fresh countdown is built on each start and replaces the
        // previous one in the field.
        final Selftimer selfTime = mSettingsManager.getSelftimeSettings().getCurrent();
        mSelfTimeCountDown = new CountDown(selfTime.toMillis()) {
            @Override
            public void onTick(final int secondsUntilFinished) {
                mListener.onCameraNotification(CameraNotification.NOTIFICATION_SELFTIMER_CAPTURE_TICK,
                        selfTime, secondsUntilFinished);
            }

            @Override
            public void onFinish() {
                mListener.onCameraNotification(CameraNotification.NOTIFICATION_SELFTIMER_CAPTURE_END);
                // Capture is only ever begun from here, so the focus and shutter steps always
                // follow the countdown's end, whatever the self-timer value.
                takePicture();
            }

            @Override
            public void onStart() {
                mListener.onCameraNotification(CameraNotification.NOTIFICATION_SELFTIMER_CAPTURE_START,
                        selfTime);
            }
        };
        mSelfTimeCountDown.start();
        mCapturing = true;
    }

    @Override
    public void stop() {
        // The countdown field is never cleared, so after the first start every stop sends the
        // cancel notification, even if the countdown already finished; fail is then sent
        // unconditionally.
        if (mSelfTimeCountDown != null) {
            mSelfTimeCountDown.cancel();
            mListener.onCameraNotification(CameraNotification.NOTIFICATION_SELFTIMER_CAPTURE_CANCEL);
        }
        mCapturing = false;
        mListener.onCameraNotification(CameraNotification.NOTIFICATION_PICTURE_CAPTURE_FAIL);
    }

    /**
     * Timeout handler. Set capturing to false and restart the camera pipe.
     */
    @Override
    public void run() {
        // Reports failure without raising the generic error code, then sends the restart bundle to
        // the camera manager.
        notifyCaptureFailure(false, null);
        mCameraManager.sendAction(CameraBundles.getRestartBundle());
    }

    private void takePicture() {
        boolean success = false;
        mListener.onCameraNotification(CameraNotification.NOTIFICATION_PICTURE_CAPTURE_START);
        // The timer is armed before focusing, so onPictureTaken or notifyCaptureFailure cancels it
        // on either path; otherwise run() fires after 5000 ms.
        mTimeoutHandler.start(5000L);
        try {
            // Orientation is taken before focusing, not when the image arrives.
            mCaptureOrientation = mCameraOrientation.update();
            mCameraProxy.autoFocus(this);
            success = true;
        } catch (CameraHardwareException e) {
            LogUtils.w(LOG_TAG, "Could not auto focus", e);
        }
        // Take the picture directly when the auto focus request failed
        if (!success) {
            // Calling the focus callback directly reuses its capture path; that method ignores
            // both the success flag and the camera passed here.
            onAutoFocus(true, mCameraProxy.getCamera());
        }
    }

    @Override
    public void onPictureTaken(final byte[] data, final Camera camera) {
        mListener.onCameraNotification(CameraNotification.NOTIFICATION_PICTURE_TAKEN);
        mTimeoutHandler.cancel();
        // For null data nothing is saved, and the capture is reported as failed.
        if (data != null) {
            // Read on the callback thread before the task starts, so the save uses the preview
            // flag as it was at capture time.
            final boolean hasPreview = mSettingsManager.getPreviewSettings().isPreviewEnable();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(final Void... params) {
                    final String path = mSettingsManager.getStorageSettings().generatePath(
                            MimeType.PHOTO);
                    // If saving fails, neither saved nor no-preview is sent, but onPostExecute
                    // still sends end and clears capturing, with no fail notification.
                    // Notifications sent here run on the AsyncTask worker thread, while end comes
                    // from onPostExecute on the main thread.
                    if (MediaUtils.saveImage(data, path)) {
                        MediaUtils.scanFile(
                                CameraApp.getAppContext(),
                                path, MimeType.PHOTO, null);
                        if (hasPreview) {
                            mListener.onCameraNotification(
                                    CameraNotification.NOTIFICATION_PICTURE_SAVED, path,
                                    mCaptureOrientation);
                        } else {
                            mListener.onCameraNotification(
                                    CameraNotification.NOTIFICATION_PICTURE_CAPTURE_NO_PREVIEW);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(final Void result) {
                    mListener.onCameraNotification(CameraNotification.NOTIFICATION_PICTURE_CAPTURE_END);
                    mCapturing = false;
                }
            }.execute();
        } else {
            notifyCaptureFailure(true, null);
        }
    }

    @Override
    public void onShutter() {
        mListener.onCameraNotification(CameraNotification.NOTIFICATION_PICTURE_ON_SHUTTER);
    }

    @Override
    public void onAutoFocus(final boolean success, final Camera camera) {
        try {
            // Passes this as both shutter and JPEG callback with no raw callback, so onShutter and
            // onPictureTaken follow. The focus result is not checked, so a capture still proceeds
            // after focus fails.
            mCameraProxy.takePicture(this, null, this);
        } catch (CameraHardwareException e) {
            notifyCaptureFailure(true, e);
        } finally {
            try {
                // Runs on every path, whether or not the capture request threw; a hardware error
                // here is only logged at debug level.
                mCameraProxy.autoFocus(null);
            } catch (CameraHardwareException e) {
                LogUtils.d(LOG_TAG, "Removing auto focus callback");
            }
        }
    }

    /**
     * generic decides whether the generic take-picture error goes to ErrorManager; e only adds a
     * log entry. The timeout is cancelled first so that run does not fire after a failure has
     * already been reported.
     */
    private void notifyCaptureFailure(final boolean generic, final CameraHardwareException e) {
        mTimeoutHandler.cancel();
        if (e != null) {
            LogUtils.e(LOG_TAG, "Photo capture fail", e);
        }
        if (generic) {
            ErrorManager.sendError(ErrorManager.ErrorCode.TAKE_PICTURE_GENERIC_ERROR);
        }
        mListener.onCameraNotification(CameraNotification.NOTIFICATION_PICTURE_CAPTURE_FAIL);
        mListener.onCameraNotification(CameraNotification.NOTIFICATION_PICTURE_CAPTURE_END);
        mCapturing = false;
    }

}
