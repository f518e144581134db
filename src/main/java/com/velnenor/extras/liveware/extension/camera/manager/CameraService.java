/*
 * Opens, drives and releases one Android camera in response to action Bundles passed to
 * CameraInterface.sendAction. Resume opens the camera on its own thread with retries, then builds
 * a worker HandlerThread, loads settings and creates a photo capturer. Release undoes all of this,
 * and Restart and ToggleCamera chain Release and Resume. Capture requests run with pre and post
 * delays on the worker or main WorkerHandler, and the two handlers share the mWorking flag. Resume
 * and Release lock on LOG_TAG so they never overlap, and every CameraNotification passes through
 * onCameraNotification, which reacts on the worker thread and then forwards to the registered
 * listeners.
 */
package com.velnenor.extras.liveware.extension.camera.manager;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.OrientationEventListener;
import android.view.TextureView;

import com.elnovel.common.CaptureMode;
import com.elnovel.common.settings.Selftimer;
import com.elnovel.common.util.LogUtils;
import com.elnovel.common.util.Notifier;
import com.elnovel.common.util.SoundPlayer;
import com.elnovel.common.util.WeakReferenceList;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.activity.ErrorManager;
import com.velnenor.extras.liveware.extension.camera.activity.view.CameraView;
import com.velnenor.extras.liveware.extension.camera.exception.CameraHardwareException;
import com.velnenor.extras.liveware.extension.camera.exception.UncaughtExceptionLogger;
import com.velnenor.extras.liveware.extension.camera.listener.OnCameraNotificationListener;
import com.velnenor.extras.liveware.extension.camera.settings.EffectSettings;
import com.velnenor.extras.liveware.extension.camera.settings.FlashSettings;
import com.velnenor.extras.liveware.extension.camera.settings.PreviewSettings;
import com.velnenor.extras.liveware.extension.camera.settings.ResolutionSettings;
import com.velnenor.extras.liveware.extension.camera.settings.SelfTimeSettings;
import com.velnenor.extras.liveware.extension.camera.settings.StorageSettings;
import com.velnenor.extras.liveware.extension.camera.settings.WhiteBalanceSettings;
import com.velnenor.extras.liveware.extension.camera.settings.ZoomSettings;
import com.velnenor.extras.liveware.extension.camera.util.ElnoVelUtils;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The service is also the notification sink for its own parts: the capturers and the
 * SettingsManager get it as a listener, so their events reach onCameraNotification just like the
 * ones it raises itself.
 */
class CameraService extends UncaughtExceptionLogger implements OnCameraNotificationListener {

    /** The log tag. */
    private static final String LOG_TAG = CameraService.class.getSimpleName();

    /** The camera-index. */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    /** The worker handler. */
    private WorkerHandler mHandler;
    /**
     * Shared by the worker handler and the main handler, because both are built with this same
     * instance; Resume clears it once an open attempt has finished, whether or not it succeeded.
     */
    private final AtomicBoolean mWorking = new AtomicBoolean(false);
    /**
     * Lives for the whole service. It handles video start and stop, listener delivery, and
     * notifications that arrive while no worker exists.
     */
    private final WorkerHandler mMainHandler = new WorkerHandler(Looper.getMainLooper(), mWorking);

    /** The camera controller. */
    private CameraProxy mCameraProxy;

    /** The sound-player for self-timer and shutter sounds. */
    private SoundPlayer mSoundPlayer;

    /** The preview manager. */
    private final PreviewManager mPreview;

    /** The camera interface. */
    private final CameraInterface mCameraInterface;

    /** The camera orientation. */
    private final CameraOrientation mCameraOrientation;

    /** The settings manager. */
    private final SettingsManager mSettingsManager;

    /** The camera view */
    private CameraView mCameraView;

    /** The current capturer. */
    private Capturer mCapture;

    /**
     * The camera orientation class.
     */
    protected class CameraOrientation extends OrientationEventListener {

        /** The current target orientation **/
        private int mCurrentOrientation = ORIENTATION_UNKNOWN;

        /** The current capture orientation **/
        private int mCaptureOrientation = ORIENTATION_UNKNOWN;

        /** The last known orientation. **/
        private int mLastOrientation = ORIENTATION_UNKNOWN;

        /**
         * Default Constructor.
         */
        public CameraOrientation() {
            // Readings arrive only between enable() in Resume.setup and disable() in Release.
            super(CameraApp.getAppContext());
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // The raw reading is kept so that refresh() can recompute the rotation later, for
            // example after mCameraId has switched to the other facing.
            mLastOrientation = orientation;
            calculate(orientation);
        }

        /**
         * Calculates the current camera orientation.
         * 
         * @param orientation The device orientation.
         */
        private void calculate(int orientation) {
            // An unknown reading (-1) keeps the last computed rotation rather than overwriting it.
            if (orientation == ORIENTATION_UNKNOWN)
                return;
            // Sensor mounting and facing are read from the current mCameraId on each reading, so
            // the result always matches the camera that is open now.
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(CameraService.this.mCameraId, info);
            // Rounds to the nearest multiple of 90: 44 becomes 89/90*90 = 0, 46 becomes 91/90*90 =
            // 90, and 350 becomes 360. A result of 360 is harmless because both formulas below
            // take the value modulo 360.
            orientation = ((orientation + 45) / 90 * 90);
            int rotation;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // The front camera is mirrored, so the device angle is subtracted. With sensor 270
                // and device 90 this gives (270-90+360)%360 = 180. On the back camera, sensor 90
                // and device 90 give (90+90)%360 = 180.
                rotation = (info.orientation - orientation + 360) % 360;
            } else {
                rotation = (info.orientation + orientation) % 360;
            }
            if (mCurrentOrientation != rotation) {
                mCurrentOrientation = rotation;
            }
        }

        /**
         * Updates the capture orientation and parameters and returns the new current device
         * orientation. Shall be called before starting any new capture.
         * 
         * @return The current capture orientation.
         */
        public int update() {
            // While no rotation has been computed yet, the previous capture orientation is kept
            // and the camera parameters are left untouched.
            if (CameraService.this.mCameraOrientation.mCurrentOrientation != ORIENTATION_UNKNOWN) {
                mCaptureOrientation = CameraService.this.mCameraOrientation.mCurrentOrientation;
                // getParameters returns null when the camera is closed or fails, so the rotation
                // is only written to an open camera.
                Camera.Parameters params = CameraService.this.getParameters();
                if (params != null) {
                    params.setRotation(mCaptureOrientation);
                    CameraService.this.setParameters(params);
                }
            }
            // Can return ORIENTATION_UNKNOWN (-1) if no rotation has been computed since startup.
            return mCaptureOrientation;
        }
        
        /**
         * Refresh and update the current target orientation
         */
        public void refresh() {
            // Recomputes from the stored raw reading. setup calls this right after changing
            // mCameraId so that a toggled camera gets the rotation for its own facing before the
            // next sensor event.
            calculate(mLastOrientation);
        }
    }

    /**
     * The camera interface class.
     */
    private class CameraInterface
            implements CameraManager, TextureView.SurfaceTextureListener {

        /** The capture start pre delay */
        private static final int CAPTURE_START_PRE_DELAY = 0;
        /** The capture start post delay */
        private static final int CAPTURE_START_POST_DELAY = 500;
        /** The capture stop pre delay */
        private static final int CAPTURE_STOP_PRE_DELAY = 0;
        /** The capture stop post delay */
        private static final int CAPTURE_STOP_POST_DELAY = 0;
        /** The render toggle pre delay */
        private static final int TOGGLE_PRE_DELAY = 500;
        /** The render toggle post delay */
        private static final int TOGGLE_POST_DELAY = 1000;
        /** The render restart pre delay */
        private static final int RESTART_PRE_DELAY = 0;
        /** The render restart post delay */
        private static final int RESTART_POST_DELAY = 1000;
        /** The video minimum time **/
        private static final int VIDEO_MINIMUM_TIME = 3000;

        /** The listeners. **/
        private final WeakReferenceList<OnCameraNotificationListener> mListeners;

        /**
         * Default Constructor.
         */
        public CameraInterface() {
            // Listeners are added and removed by register/unregister, and onCameraNotification
            // reads them as a list snapshot.
            mListeners = new WeakReferenceList<OnCameraNotificationListener>();
        }

        @Override
        public void sendAction(Bundle bundle) {
            // A null bundle, a missing action string or an unrecognised action is ignored.
            if (bundle != null) {
                String action = bundle.getString(CameraIntents.EXTRA_CAMERA_ACTION);

                if (action != null) {
                    if (CameraIntents.ACTION_CAMERA_RESUME.equals(action)) {
                        // Reopens the last used facing on a new thread. If a camera is already
                        // open, Resume does nothing.
                        Resume resume = new Resume(mCameraId);
                        resume.start();
                    } else if (CameraIntents.ACTION_CAMERA_RELEASE.equals(action)) {
                        // Release runs synchronously on the caller's thread, between the RELEASING
                        // and RELEASE notifications. After it, mHandler is null, so the second
                        // notification is posted to the main handler.
                        onCameraNotification(CameraNotification.NOTIFICATION_CAMERA_RELEASING);
                        new Release().run();
                        onCameraNotification(CameraNotification.NOTIFICATION_CAMERA_RELEASE);
                    } else if (CameraIntents.ACTION_CAMERA_RESTART.equals(action)) {
                        // Restart and toggle need the worker handler, which exists only between a
                        // successful Resume.setup and Release, so they are dropped while the
                        // camera is closed.
                        if (mHandler != null)
                            mHandler.execute(new Restart(),
                                    RESTART_PRE_DELAY, RESTART_POST_DELAY, true);
                    } else if (CameraIntents.ACTION_TOGGLE_CAMERA_FACING.equals(action)) {
                        if (mHandler != null)
                            mHandler.execute(new ToggleCamera(),
                                    TOGGLE_PRE_DELAY, TOGGLE_POST_DELAY, false);
                    } else if (CameraIntents.ACTION_START_CAPTURE.equals(action)) {
                        // Start is ignored if the capture mode extra is missing or not a
                        // CaptureMode, if no capturer exists yet (before the first resume), or if
                        // a capture is already running.
                        Serializable extra = bundle.getSerializable(CameraIntents.EXTRA_CAPTURE_MODE);
                        if (extra != null && extra instanceof CaptureMode && mCapture != null) {
                            if (!mCapture.isCapturing()) {
                                // PHOTO runs on the worker thread. Every other mode is treated as
                                // video and runs on the main handler with a post delay.
                                if ((CaptureMode) extra == CaptureMode.PHOTO) {
                                    if (mHandler != null)
                                        mHandler.execute(new CapturePhoto(bundle),
                                                CAPTURE_START_PRE_DELAY, 0,
                                                false);
                                } else {
                                    mMainHandler.execute(new CaptureVideo(bundle),
                                            CAPTURE_START_PRE_DELAY, CAPTURE_START_POST_DELAY,
                                            false);
                                }
                            }
                        }
                    } else if (CameraIntents.ACTION_STOP_CAPTURE.equals(action)) {
                        // Only a video capturer is held to the minimum length. A photo capturer,
                        // or no capturer at all, takes the branch below with no pre delay.
                        if (mCapture != null && mCapture instanceof VideoCapturer) {
                            VideoCapturer video = (VideoCapturer) mCapture;
                            // With a record time of 1200, the delay is 3000-1200 = 1800, so the
                            // recording continues until the minimum is reached. At 5000, the delay
                            // is CAPTURE_STOP_PRE_DELAY (0). At exactly 3000, the second branch
                            // also gives 0.
                            long recordTime = video.getRecordTime();
                            // keep recording until the minimum video length is reached
                            int delay = (int) (recordTime > VIDEO_MINIMUM_TIME ? CAPTURE_STOP_PRE_DELAY
                                    : (VIDEO_MINIMUM_TIME - recordTime));
                            mMainHandler.execute(new CaptureCancel(bundle),
                                    delay, CAPTURE_STOP_POST_DELAY, true);
                        } else {
                            // CaptureCancel checks for a null capturer itself, so this path is
                            // taken even before any capturer exists.
                            mMainHandler.execute(new CaptureCancel(bundle),
                                    CAPTURE_STOP_PRE_DELAY, CAPTURE_STOP_POST_DELAY, true);
                        }
                    }
                }
            }
        }

        @Override
        public boolean isCapturing(CaptureMode mode) {
            // Only one capturer exists at a time, so at most one of these two flags ends up true.
            boolean isTakingPicture = false;
            boolean isRecording = false;
            if (mCapture != null) {
                CaptureMode captureMode = mCapture.getCaptureMode();
                if (captureMode == CaptureMode.PHOTO)
                    isTakingPicture = mCapture.isCapturing();
                else if (captureMode == CaptureMode.VIDEO)
                    isRecording = mCapture.isCapturing();
            }
            // VIDEO reports only recording and PHOTO only picture taking, while null means any
            // capture. For example, a running photo capture queried with VIDEO gives false.
            return (mode != null && mode == CaptureMode.VIDEO ? isRecording
                    : (mode != null && mode == CaptureMode.PHOTO ? isTakingPicture :
                        isRecording || isTakingPicture));
        }

        @Override
        public Camera.Parameters getParameters() {
            // Returns null while the camera is closed or if the hardware call fails.
            return CameraService.this.getParameters();
        }

        @Override
        public int getCameraFacing() {
            return CameraService.this.mCameraId;
        }

        @Override
        public void getFrame(PreviewManager.FrameBuilder frameBuilder) {
            // The builder is stored in the preview manager under its own id. A null builder is
            // ignored.
            if (frameBuilder != null)
                mPreview.put(frameBuilder.getId(), frameBuilder);
        }

        @Override
        public FlashSettings getFlashSettings() {
            return mSettingsManager.getFlashSettings();
        }

        @Override
        public ResolutionSettings getResolutionSettings(CaptureMode captureMode) {
            // Any mode other than PHOTO, null included, gets the video resolution.
            return (captureMode == CaptureMode.PHOTO) ?
                    mSettingsManager.getPhotoResolution() : mSettingsManager.getVideoResolution();
        }

        @Override
        public SelfTimeSettings getSelfTimeSettings() {
            return mSettingsManager.getSelftimeSettings();
        }

        @Override
        public StorageSettings getStorageSettings() {
            return mSettingsManager.getStorageSettings();
        }

        @Override
        public PreviewSettings getPreviewSettings() {
            return mSettingsManager.getPreviewSettings();
        }

        @Override
        public ZoomSettings getZoomSettings() {
            return mSettingsManager.getZoomSettings();
        }

        @Override
        public EffectSettings getEffectSettings() {
            return mSettingsManager.getEffectSettings();
        }

        @Override
        public WhiteBalanceSettings getWhiteBalanceSettings() {
            return mSettingsManager.getWhiteBalanceSettings();
        }

        @Override
        public int getCurrentOrientation() {
            // Stays -1 (ORIENTATION_UNKNOWN) until the first known sensor reading has been
            // processed.
            return mCameraOrientation.mCurrentOrientation;
        }

        @Override
        public void register(OnCameraNotificationListener listener) {
            mListeners.add(listener);
        }

        @Override
        public void unregister(OnCameraNotificationListener listener) {
            mListeners.remove(listener);
        }

        @Override
        public void setCameraView(CameraView cameraView) {
            // A null view is ignored. This listener is attached to the view so that the preview
            // starts once its texture becomes available.
            if (cameraView != null) {
                mCameraView = cameraView;
                mCameraView.setSurfaceTextureListener(this);
                mPreview.setCameraView(cameraView);
            }
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Runs on the thread that delivers the texture callback. If the camera is not open
            // yet, this does nothing, and the READY notification starts the preview later.
            startPreview();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // unused
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // unused
        }

        @Override
        public boolean isReady() {
            // False both before the first successful open and after Release has cleared the proxy.
            return (mCameraProxy != null && mCameraProxy.isCameraReady());
        }
    }

    /**
     * Opens a camera off the caller's thread, with retries, and sets up the rest of the service
     * once the open succeeds.
     */
    private class Resume extends Thread {

        /** The camera selection target. */
        private final int mCameraTarget;

        /** The retry count. **/
        private int mRetry;

        /**
         * Default Constructor.
         * 
         * @param cameraTarget The facing of the camera to open.
         */
        public Resume(int cameraTarget) {
            mCameraTarget = cameraTarget;
            // Exceptions escaping this thread go to the service, whose onUncaughtException
            // override turns them into a generic error.
            setUncaughtExceptionHandler(CameraService.this);
            // Two retries mean at most three open attempts, with two pauses between them.
            mRetry = 2;
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Thread#run()
         */
        public void run() {
            // Locks on the same LOG_TAG object as Release, so an open can never run halfway
            // through a teardown, or the other way round.
            synchronized (LOG_TAG) {
                // If a camera is already open, nothing happens, and mWorking is not cleared
                // either.
                if (CameraService.this.mCameraProxy == null) {
                    do {
                        try {
                            // A hardware failure is logged and leaves the proxy null, which
                            // doRetry reads as a failed attempt.
                            CameraService.this.mCameraProxy = CameraFactory.open(mCameraTarget);
                        } catch (CameraHardwareException e) {
                            dumpLog(this, e);
                        }
                    } while (doRetry());

                    // On success, the READY notification carries the camera id and, through
                    // onCameraNotification, starts the preview.
                    if (CameraService.this.mCameraProxy != null) {
                        setup();
                        onCameraNotification(CameraNotification.NOTIFICATION_CAMERA_READY, mCameraId);
                    } else {
                        // On failure, Release resets whatever state was partly set, and the UI
                        // receives CAMERA_UNAVAILABLE.
                        new Release().run();
                        ErrorManager.sendError(ErrorManager.ErrorCode.CAMERA_UNAVAILABLE);
                    }
                    mWorking.set(false);
                }
            }
        }

        /**
         * Do several retries to open the camera in cases of failures.
         * 
         * @return True if shall retry, otherwise false.
         */
        private boolean doRetry() {
            // Trace with all attempts failing: 2>0 pauses and returns true (mRetry becomes 1), 1>0
            // pauses and returns true (mRetry becomes 0), 0>0 returns false. That makes three
            // attempts. A success returns false at once.
            boolean failed = (CameraService.this.mCameraProxy == null);
            if (failed && (mRetry > 0))
                ElnoVelUtils.threadSleep(1000);
            return (((mRetry--) > 0) && failed);
        }

        /**
         * This method will be called if the camera was successfully opened.
         */
        private final void setup() {

            // The worker thread is named LOG_TAG on purpose, because onCameraNotification compares
            // thread names against it to decide whether to run a reaction inline.
            HandlerThread thread = new HandlerThread(LOG_TAG);
            thread.setUncaughtExceptionHandler(CameraService.this);
            thread.start();
            // A new worker is created on each successful open, because Release quits the looper of
            // the previous one.
            mHandler = new WorkerHandler(thread.getLooper(), mWorking);

            mSoundPlayer = new SoundPlayer();

            mPreview.setEnable(true);

            // The camera id changes only once the open has succeeded, so a failed toggle leaves
            // mCameraId at the old facing.
            CameraService.this.mCameraId = this.mCameraTarget;

            // Orientation is enabled and refreshed after mCameraId is set, so the first rotation
            // uses the new camera's facing and sensor mounting.
            mCameraOrientation.enable();
            mCameraOrientation.refresh();

            // Settings are loaded per camera id, and before the capturer is created, because the
            // capturer receives the SettingsManager.
            mSettingsManager.load(CameraService.this.mCameraId);

            // A photo capturer is the default. It takes the proxy opened above, which is why it
            // must come last.
            mCapture = getCapture(CaptureMode.PHOTO);
        }
    }

    private class Release implements Runnable {

        @Override
        public void run() {

            // Locks on the same object as Resume.run, so a teardown waits for any open in
            // progress.
            synchronized (LOG_TAG) {

                mPreview.setEnable(false);
                // Stops any running capture. CaptureCancel then switches back to a photo capturer,
                // which is built from the proxy that is still open at this point.
                new CaptureCancel(null).run();
                if (mSoundPlayer != null)
                    mSoundPlayer.release();
                CameraService.this.mCameraOrientation.disable();

                // The preview is stopped before the proxy is released, and the proxy is nulled so
                // that every other method treats the camera as closed.
                CameraService.this.stopPreview();
                if (CameraService.this.mCameraProxy != null) {
                    CameraService.this.mCameraProxy.release();
                    CameraService.this.mCameraProxy = null;
                }

                if (mHandler != null) {
                    Looper looper = mHandler.getLooper();
                    // Quitting the worker looper ends its thread. When Release runs on that worker
                    // (Restart, ToggleCamera), any messages still queued there are not processed.
                    looper.quit();
                    mHandler = null;
                }
            }
        }
    }

    private class Restart implements Runnable {

        @Override
        public void run() {
            // Runs on the worker. Release quits that worker's looper, so reopening must happen on
            // a fresh Resume thread, which creates a new worker.
            new Release().run();
            new Resume(CameraService.this.mCameraId).start();
        }
    }

    private class ToggleCamera implements Runnable {

        @Override
        public void run() {
            // Flips between the two facings, for example CAMERA_FACING_BACK (0) to
            // CAMERA_FACING_FRONT (1). mCameraId itself changes only in Resume.setup once the new
            // camera has opened.
            int newCameraTarget = (CameraService.this.mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) ?
                    Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;

            onCameraNotification(CameraNotification.NOTIFICATION_CAMERA_TOGGLING);
            new Release().run();
            new Resume(newCameraTarget).start();
        }
    }

    private class ToggleCapture implements Runnable {

        private final CaptureMode mCaptureMode;

        public ToggleCapture(CaptureMode mode) {
            mCaptureMode = mode;
        }

        @Override
        public void run() {

            // A capturer of the requested mode is reused, so a running capture object is never
            // replaced by a new one of the same kind.
            boolean createNewCapturer = true;

            if (CameraService.this.mCapture != null) {
                if (CameraService.this.mCapture.getCaptureMode() == mCaptureMode)
                    createNewCapturer = false;
            }

            if (createNewCapturer) {
                // A new capturer takes the proxy as it is at this moment.
                CameraService.this.mCapture = getCapture(mCaptureMode);
            }
        }
    }

    private class CapturePhoto extends BundleInterpetrer implements Runnable {

        public CapturePhoto(Bundle bundle) {
            super(bundle, CameraService.this.mSettingsManager);
        }

        @Override
        public void run() {
            StorageSettings settings = CameraService.this.mSettingsManager.getStorageSettings();
            // Nothing happens without storage settings or with insufficient space. The photo
            // capturer is only ensured and started once the space check passes.
            if (settings != null && settings.checkAvailableSpace()) {
                new ToggleCapture(CaptureMode.PHOTO).run();
                CameraService.this.mCapture.start();
            }
        }
    }

    private class CaptureVideo extends BundleInterpetrer implements Runnable {

        public CaptureVideo(Bundle bundle) {
            super(bundle, CameraService.this.mSettingsManager);
        }

        @Override
        public void run() {
            StorageSettings settings = mSettingsManager.getStorageSettings();
            if (settings != null && settings.checkAvailableSpace()) {
                // Same checks as a photo, but on the main handler, and music playback is stopped
                // before recording starts.
                new ToggleCapture(CaptureMode.VIDEO).run();
                ElnoVelUtils.sendStopMusicCommand();
                CameraService.this.mCapture.start();
            }
        }
    }

    private class CaptureCancel extends BundleInterpetrer implements Runnable {

        public CaptureCancel(Bundle bundle) {
            super(bundle, CameraService.this.mSettingsManager);
        }

        @Override
        public void run() {
            // Stops whatever capture is running, then always returns to a photo capturer. After a
            // video stops, isCapturing(VIDEO) therefore reports false.
            if (CameraService.this.mCapture != null)
                CameraService.this.mCapture.stop();

            new ToggleCapture(CaptureMode.PHOTO).run();
        }
    }

    /**
     * Default Constructor.
     */
    public CameraService() {
        // The camera is not opened here. Nothing touches hardware until ACTION_CAMERA_RESUME
        // arrives. The preview manager is created before SettingsManager because it is passed to
        // it.
        mCameraOrientation = new CameraOrientation();
        mCameraInterface = new CameraInterface();
        mPreview = new PreviewManager();
        mSettingsManager = new SettingsManager(this, mPreview, this);
    }

    /**
     * Gets the parameters.
     * 
     * @return the parameters.
     */
    protected Camera.Parameters getParameters() {
        // Returns null if the camera is closed or the hardware call fails, so callers must check
        // for null, as CameraOrientation.update does.
        Camera.Parameters parameters = null;
        if (mCameraProxy != null) {
            try {
                parameters = mCameraProxy.getParameters();
            } catch (CameraHardwareException e) {
                LogUtils.w(LOG_TAG, "Could get parameters", e);
            }
        }
        return parameters;
    }

    /**
     * Sets the parameters.
     * 
     * @param parameters The parameters.
     * @return true, if successful.
     */
    protected boolean setParameters(Camera.Parameters parameters) {
        // Returns false both when no camera is open and when the hardware rejects the parameters.
        boolean retVal = false;
        if (mCameraProxy != null) {
            try {
                mCameraProxy.setParameters(parameters);
                retVal = true;
            } catch (CameraHardwareException e) {
                LogUtils.w(LOG_TAG, "Could not set parameters", e);
            }
        }
        return retVal;
    }

    /**
     * Stop the current preview.
     */
    protected void stopPreview() {
        if (mCameraProxy != null) {
            try {
                mCameraProxy.stopPreview();
            } catch (CameraHardwareException e) {
                LogUtils.w(LOG_TAG, "Could not stop preview", e);
            }
        }
    }

    /**
     * Start the camera preview.
     */
    protected void startPreview() {
        if (mCameraProxy != null) {
            try {
                // Binds the texture of the view given through setCameraView. If binding fails, it
                // is logged and the preview start below is still attempted.
                mCameraProxy.setPreviewTexture(mCameraView.getSurfaceTexture());
            } catch (CameraHardwareException e) {
                LogUtils.w(LOG_TAG, "Could set preview display", e);
            }
            try {
                mCameraProxy.startPreview();
            } catch (CameraHardwareException e) {
                LogUtils.w(LOG_TAG, "Could not start preview", e);
            }
        }
    }

    @Override
    public void onCameraNotification(final int what, final Object... params) {

        // Local reactions to each notification. Codes not listed here are only forwarded to the
        // listeners below.
        Runnable runnable = new Runnable() {
            public void run() {
                switch (what) {
                    case CameraNotification.NOTIFICATION_CAMERA_READY:
                    case CameraNotification.NOTIFICATION_PICTURE_CAPTURE_END:
                        // A ready camera, or a finished picture, restarts the preview on the bound
                        // texture.
                        startPreview();
                        break;
                    case CameraNotification.NOTIFICATION_SELFTIMER_CAPTURE_START:
                        if (mSoundPlayer != null) {
                            // params[0] must be the Selftimer whose sound is played.
                            mSoundPlayer.play(CameraApp.getAppContext(), ((Selftimer) params[0])
                                    .getSound());
                        }
                        break;
                    case CameraNotification.NOTIFICATION_SELFTIMER_CAPTURE_CANCEL:
                        if (mSoundPlayer != null)
                            mSoundPlayer.stop();
                        break;
                    case CameraNotification.NOTIFICATION_PICTURE_ON_SHUTTER:
                        if (mSoundPlayer != null) {
                            // Plays the bundled shutter sound.
                            mSoundPlayer.play(CameraApp.getAppContext(), R.raw.shutter);
                        }
                        break;
                }
            };
        };

        // Thread names identify the worker because setup gives it the name LOG_TAG. The Resume
        // thread has a default name, so READY from Resume is posted to the worker that setup has
        // just created.
        String threadName = Thread.currentThread().getName();

        // run directly when already on the worker thread
        if (LOG_TAG.equals(threadName))
            runnable.run();
        else
            (mHandler != null ? mHandler : mMainHandler).post(runnable);

        // Listeners are handled by a Notifier built on a snapshot of the list and the main
        // handler, whose onNotify forwards the same code and params unchanged. This happens
        // whether the local reaction above ran inline or was posted.
        new Notifier<OnCameraNotificationListener>(mCameraInterface.mListeners.toList(),
                mMainHandler) {

            @Override
            protected void onNotify(OnCameraNotificationListener listener) {
                listener.onCameraNotification(what, params);
            }
        };
    }

    @Override
    public void onUncaughtException(Thread thread, Throwable ex) {
        // Any uncaught exception from the Resume threads or the worker thread, both of which have
        // the service as handler, is reported as a generic error.
        ErrorManager.sendError(ErrorManager.ErrorCode.GENERIC_ERROR);
    }

    /**
     * Get the capture.
     * 
     * @param mode The capture mode.
     * @return The capture.
     */
    public Capturer getCapture(CaptureMode mode) {
        // PHOTO gives a photo capturer, which also gets the camera interface. Any other mode, null
        // included, gives a video capturer. Both take the current proxy, so this must run after
        // the camera has opened.
        return (mode == CaptureMode.PHOTO)
                ? new PhotoCapturer(CameraService.this.mCameraProxy,
                        CameraService.this.mSettingsManager, CameraService.this.mCameraInterface,
                        CameraService.this.mCameraOrientation, this) :
                new VideoCapturer(CameraService.this.mCameraProxy,
                        CameraService.this.mSettingsManager, CameraService.this.mCameraOrientation,
                        this);
    }

    /**
     * Get the camera manager.
     * 
     * @return The {@link CameraManager} instance.
     */
    public CameraManager getCameraManger() {
        // Callers drive the camera only through this CameraManager: actions, settings, listener
        // registration and the view.
        return mCameraInterface;
    }
}
