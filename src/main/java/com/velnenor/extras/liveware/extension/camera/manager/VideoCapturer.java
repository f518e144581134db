/*
 * Records camera video to a file and reports progress to the listener. start takes a new output
 * path and a camcorder profile, unlocks the camera, builds a VideoRecorder and starts it. It then
 * starts a once-a-second timer that posts the elapsed time as text. stop stops the timer, hands
 * the file to the media scanner, sends STOPPING, tears down the recorder and sends END with the
 * path. Any exception in start, and any recorder error, leads to stop. start, stop, the timer
 * helpers, getRecordTime and the tick's update of mCurrentTime all synchronize on this instance.
 */
package com.velnenor.extras.liveware.extension.camera.manager;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import com.elnovel.common.CaptureMode;
import com.elnovel.common.settings.Resolution;
import com.elnovel.common.util.LogUtils;
import com.elnovel.common.util.MediaUtils;
import com.elnovel.common.util.MimeType;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.listener.OnCameraNotificationListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class VideoCapturer extends Capturer implements MediaRecorder.OnErrorListener,
        MediaRecorder.OnInfoListener {

    private static final String LOG_TAG = VideoCapturer.class.getSimpleName();

    /**
     * Period of the timer in milliseconds, and the step added to mCurrentTime on each tick;
     * getRecordTime subtracts it once.
     */
    private static final int RECORD_TIMER_INTERVAL = 1000;// 1000ms

    /**
     * Used once the elapsed time reaches one hour; seconds are dropped, so 3,725,000 ms shows as
     * 01:02.
     */
    private static final String DATE_FORMAT_HOURS_AND_MINUTES = "HH:mm";

    /**
     * Used below one hour; 65,000 ms shows as 01:05.
     */
    private static final String DATE_FORMAT_MINUTES_AND_SECONDS = "mm:ss";

    private CameraProxy mCameraProxy;

    private VideoRecorder mVideoRecorder;

    private CameraService.CameraOrientation mCameraOrientation;

    /**
     * Generated again on each start and shared by the recorder, the media scan and the END
     * notification.
     */
    private String mFilePath;

    private SettingsManager mSettingsManager;

    private OnCameraNotificationListener mListener;

    /**
     * Milliseconds the next tick will display; stopTimer resets it to 0.
     */
    private long mCurrentTime = 0;

    public VideoCapturer(CameraProxy cameraProxy,
            SettingsManager settingsManager,
            CameraService.CameraOrientation cameraOrientation,
            OnCameraNotificationListener listener) {
        super(CaptureMode.VIDEO);
        this.mSettingsManager = settingsManager;
        this.mCameraProxy = cameraProxy;
        this.mListener = listener;
        this.mCameraOrientation = cameraOrientation;
        // Tells the settings manager that video mode is active, using the mode passed to the
        // superclass.
        this.mSettingsManager.setCaptureMode(getCaptureMode());
    }

    @Override
    public synchronized void start() {

        mFilePath = mSettingsManager.getStorageSettings().generatePath(
                MimeType.VIDEO);

        // QUALITY_HIGH is the fallback, replaced only when the current video resolution exists and
        // carries its own profile.
        CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        if (mSettingsManager.getVideoResolution() != null) {
            Resolution videoResolution = mSettingsManager
                    .getVideoResolution().getCurrent();
            if (videoResolution != null
                    && videoResolution.getCamcorderProfile() != null) {
                camcorderProfile = videoResolution.getCamcorderProfile();
            }
        }

        try {
            // The orientation is read before the recorder is built; setup skips the orientation
            // hint when it is -1.
            int orientation = mCameraOrientation.update();
            // The camera is unlocked before setup hands it to the recorder through setCamera.
            mCameraProxy.unlock();
            mVideoRecorder = new VideoRecorder();
            // This instance is both the error and the info listener, so recorder failures arrive
            // at onError and end in stop.
            mVideoRecorder.setListeners(this, this);
            mVideoRecorder.setup(mCameraProxy.getCamera(), orientation,
                    camcorderProfile, mFilePath);
            mVideoRecorder.startRecord();
            mCameraProxy.refreshParameters();
            // Set only after startRecord returns; if any earlier step throws, the flag stays false
            // and stop runs instead.
            mCapturing = true;
            startTimer();
            mListener.onCameraNotification(CameraNotification.NOTIFICATION_VIDEO_CAPTURE_START);

        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Fail to start media recorder", e);
            // Cleans up after a partial start; mVideoRecorder may still be null here, and STOPPING
            // and END are still sent.
            stop();
        }
    }

    @Override
    public synchronized void stop() {
        stopTimer();
        mCapturing = false;

        MediaUtils.scanFile(CameraApp.getAppContext(),
                mFilePath, MimeType.VIDEO, null);

        mListener.onCameraNotification(CameraNotification.NOTIFICATION_VIDEO_CAPTURE_STOPPING);

        // The null check covers a failure in start before the recorder exists. It also covers a
        // second stop, for example from onError, because the field is cleared after the first
        // teardown.
        if (mVideoRecorder != null) {
            mVideoRecorder.stopRecord();
            mVideoRecorder = null;
        }

        mListener.onCameraNotification(CameraNotification.NOTIFICATION_VIDEO_CAPTURE_END, mFilePath);
    }

    private synchronized void startTimer() {
        // A previous schedule is stopped first, and the count starts again from 0.
        stopTimer();
        Scheduler.getInstance().schedule(new TimerTask() {

            @Override
            public void run() {

                String msg = CameraApp.getAppContext().getString(R.string.CPSC_RECORD_INITIAL_TIME);

                // Elapsed time is formatted as a UTC date so the local offset is not added
                if (TimeUnit.MILLISECONDS.toHours(mCurrentTime) < 1) {
                    DateFormat dateFormat = new SimpleDateFormat(
                            DATE_FORMAT_MINUTES_AND_SECONDS);
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    msg = dateFormat.format(new Date(mCurrentTime));
                } else {
                    DateFormat dateFormat = new SimpleDateFormat(
                            DATE_FORMAT_HOURS_AND_MINUTES);
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    msg = dateFormat.format(new Date(mCurrentTime));
                }

                mListener.onCameraNotification(CameraNotification.NOTIFICATION_VIDEO_CAPTURE_TIME, msg);

                // The time advances by one interval per run rather than by reading a clock, so after
                // a run it holds the next tick's time, one interval ahead of the time recorded.
                synchronized (VideoCapturer.this) {
                    mCurrentTime += RECORD_TIMER_INTERVAL;
                }
            }
        }, 0, RECORD_TIMER_INTERVAL);

        // Posted at once from the calling thread, so the listener gets the initial text even
        // before the first tick.
        mListener.onCameraNotification(CameraNotification.NOTIFICATION_VIDEO_CAPTURE_TIME,
                CameraApp.getAppContext().getString(R.string.CPSC_RECORD_INITIAL_TIME));
    }

    private synchronized void stopTimer() {
        Scheduler.getInstance().stop();
        mCurrentTime = 0;
    }

    /**
     * Returns the milliseconds recorded so far, as of the last tick the timer task showed.
     */
    public synchronized long getRecordTime() {
        // Example: after ticks at 0 ms and 1000 ms, mCurrentTime is 2000 and this returns 1000.
        // Before any tick it is 0, and max keeps the result at 0 instead of -1000.
        return Math.max(0, mCurrentTime - RECORD_TIMER_INTERVAL);
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Info and error events are logged. An error also stops the recording, see onError.
        LogUtils.e(LOG_TAG, "MediaRecorder info (" + what + ")");
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        onInfo(mr, what, extra);
        stop();
    }

}
