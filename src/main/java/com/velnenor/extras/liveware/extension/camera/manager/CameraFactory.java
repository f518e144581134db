/*
 * Wraps the platform Camera in one shared CameraController and hands it out as a CameraProxy, next
 * to a lazily built CameraManager. The controller tracks its state in an atomic integer: open
 * moves it to RESUME, and release passes through RELEASING back to CONFIGURE. Each guarded
 * operation checks that a camera is present and in RESUME before touching it. Most platform
 * failures are rethrown as CameraHardwareException, and successful calls are timed through a
 * TimingLogger. Camera parameters are cached and fetched again only after open, setParameters or
 * refreshParameters has marked them dirty.
 */
package com.velnenor.extras.liveware.extension.camera.manager;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.elnovel.common.util.TimingLogger;
import com.velnenor.extras.liveware.extension.camera.exception.CameraHardwareException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Generates a {@link CameraProxy}.
 */
public class CameraFactory {

    /**
     * See {@link CameraProxy}
     */
    private static class CameraController implements CameraProxy {
        private static final String LOG_TAG = CameraProxy.class.getSimpleName();

        private static final Object LOCKER = new Object();

        /**
         * CONFIGURE is set before opening and after releasing, RESUME once a camera is open and
         * usable, and RELEASING only while Camera.release runs.
         */
        private static final int RESUME = 1;
        private static final int RELEASING = 2;
        private static final int CONFIGURE = 0;

        // parameters are fetched from the camera on first access
        private boolean mParametersIsDirty = true;

        private Camera mCamera;

        private Camera.Parameters mParameters;

        /**
         * Starts in CONFIGURE, so every guarded call throws until open succeeds.
         */
        private final AtomicInteger mCameraState = new AtomicInteger(CONFIGURE);

        public CameraController() {
            // nothing to do here
        }

        /*
         * @see CameraProxy#isCameraReady()
         */
        @Override
        public boolean isCameraReady() {
            // Both conditions matter: after a failed release the camera reference survives but the
            // state is CONFIGURE, so this still reports false.
            return mCamera != null && mCameraState.get() == RESUME;
        }

        private void throwIfCameraNotReady() throws CameraHardwareException {
            if (!isCameraReady()) {
                // The message carries the camera reference and the numeric state, for example
                // State(2) during a release.
                throw new CameraHardwareException("Camera(" + mCamera + ")  State(" + mCameraState.get() + ")");
            }
        }

        /*
         * @see android.hardware.Camera#open(int)
         */
        public Camera open(final int cameraId) throws CameraHardwareException {
            // if already open... close
            if (mCamera != null) {
                // Opening while a camera is ready releases it first, so opening another id
                // replaces the previous camera instead of holding two.
                release();
            }

            // The state stays CONFIGURE if Camera.open throws, and every guarded call keeps
            // refusing to run.
            mCameraState.set(CONFIGURE);
            final TimingLogger timer = new TimingLogger(LOG_TAG);
            try {
                mCamera = Camera.open(cameraId);
            } catch (final RuntimeException exception) {
                // if exception occurs, throw to the callback

                throw new CameraHardwareException(exception);
            }
            timer.addSplitAndDumpToLog("Open");

            if (mCamera != null) {
                // A newly opened camera has not supplied parameters yet, so the cache is marked
                // stale.
                mParametersIsDirty = true;
                // RESUME is set only when a camera object came back, so a null result leaves the
                // controller not ready.
                mCameraState.set(RESUME);
            }

            return mCamera;
        }

        /*
         * @see android.hardware.Camera#reconnect()
         */
        @Override
        public void reconnect() throws CameraHardwareException {
            // Camera.reconnect declares IOException, so both it and runtime failures become
            // CameraHardwareException.
            throwIfCameraNotReady();
            final TimingLogger timer = new TimingLogger(LOG_TAG);
            try {
                mCamera.reconnect();
            } catch (final RuntimeException exception) {
                // if exception occurs, throw to the callback
                throw new CameraHardwareException(exception);

            } catch (final IOException exception) {
                throw new CameraHardwareException(exception);
            }
            timer.addSplitAndDumpToLog("reconnect");
        }

        /*
         * @see android.hardware.Camera#release()
         */
        @Override
        public void release() throws CameraHardwareException {

            // A camera that is absent or not in RESUME is left alone, so a second release call
            // does nothing.
            if (isCameraReady()) {
                // RELEASING makes isCameraReady false while the platform release runs, so guarded
                // calls made meanwhile throw instead of using a camera being torn down.
                mCameraState.set(RELEASING);
                final TimingLogger timer = new TimingLogger(LOG_TAG);
                try {
                    mCamera.release();
                    mCamera = null;
                    mCameraState.set(CONFIGURE);
                } catch (final RuntimeException exception) {
                    // if exception occurs, throw to the callback
                    mCameraState.set(CONFIGURE);

                    throw new CameraHardwareException(exception);
                }
                timer.addSplitAndDumpToLog("release");
            }
        }

        /*
         * @see
         * android.hardware.Camera#takePicture(android.hardware.Camera.ShutterCallback
         * , android.hardware.Camera.PictureCallback,
         * android.hardware.Camera.PictureCallback)
         */
        @Override
        public void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw, final Camera.PictureCallback jpeg) throws CameraHardwareException {
            throwIfCameraNotReady();
            final TimingLogger timer = new TimingLogger(LOG_TAG);
            try {
                mCamera.takePicture(shutter, raw, jpeg);
            } catch (final RuntimeException exception) {
                // if exception occurs, throw to the callback
                throw new CameraHardwareException(exception);
            }
            // The split is recorded only when the call returns, and an exception leaves the timer
            // unused; every timed operation here behaves the same way.
            timer.addSplitAndDumpToLog("takePicture");
        }

        /*
         * @see android.hardware.Camera#startPreview()
         */
        @Override
        public void startPreview() throws CameraHardwareException {
            throwIfCameraNotReady();
            final TimingLogger timer = new TimingLogger(LOG_TAG);
            try {
                mCamera.startPreview();
            } catch (final RuntimeException exception) {
                // if exception occurs, throw to the callback
                throw new CameraHardwareException(exception);
            }
            timer.addSplitAndDumpToLog("startPreview");
        }

        /*
         * @see android.hardware.Camera#stopPreview()
         */
        @Override
        public void stopPreview() throws CameraHardwareException {
            throwIfCameraNotReady();
            final TimingLogger timer = new TimingLogger(LOG_TAG);
            try {
                mCamera.stopPreview();
            } catch (final RuntimeException exception) {
                // if exception occurs, throw to the callback
                throw new CameraHardwareException(exception);
            }
            timer.addSplitAndDumpToLog("stopPreview");
        }

        /*
         * @see android.hardware.Camera#lock()
         */
        @Override
        public void lock() throws CameraHardwareException {
            throwIfCameraNotReady();
            final TimingLogger timer = new TimingLogger(LOG_TAG);
            try {
                mCamera.lock();
            } catch (final RuntimeException exception) {
                // if exception occurs, throw to the callback
                throw new CameraHardwareException(exception);
            }
            timer.addSplitAndDumpToLog("lock");
        }

        /*
         * @see android.hardware.Camera#unlock()
         */
        @Override
        public void unlock() throws CameraHardwareException {
            // After unlock the controller still reports ready, because the state stays RESUME.
            throwIfCameraNotReady();
            final TimingLogger timer = new TimingLogger(LOG_TAG);
            try {
                mCamera.unlock();
            } catch (final RuntimeException exception) {
                // if exception occurs, throw to the callback
                throw new CameraHardwareException(exception);
            }
            timer.addSplitAndDumpToLog("unlock");
        }

        /*
         * @see
         * android.hardware.Camera#setPreviewDisplay(android.view.SurfaceHolder)
         */
        @Override
        public void setPreviewDisplay(final SurfaceHolder holder) throws CameraHardwareException {
            throwIfCameraNotReady();
            final TimingLogger timer = new TimingLogger(LOG_TAG);
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (final RuntimeException exception) {
                // if exception occurs, throw to the callback
                throw new CameraHardwareException(exception);
            } catch (final IOException exception) {
                // if exception occurs, throw to the callback
                throw new CameraHardwareException(exception);
            }
            timer.addSplitAndDumpToLog("setPreviewDisplay");
        }

        /*
         * @see android.hardware.Camera#getParameters()
         */
        @Override
        public Camera.Parameters getParameters() throws CameraHardwareException {
            throwIfCameraNotReady();
            // While clean, the same cached Parameters object is returned, so changes a caller
            // makes to it reach the camera only through setParameters.
            if (mParametersIsDirty) {
                try {
                    final TimingLogger timer = new TimingLogger(LOG_TAG);
                    mParameters = mCamera.getParameters();
                    mParametersIsDirty = false;
                    timer.addSplitAndDumpToLog("getParameters");
                } catch (final RuntimeException exception) {
                    // if exception occurs, throw to the callback
                    throw new CameraHardwareException(exception);
                }
            }

            return mParameters;
        }

        /*
         * @see android.hardware.Camera#setParameters(android.hardware.Camera.Parameters)
         */
        @Override
        public void setParameters(final Camera.Parameters params) throws CameraHardwareException {
            throwIfCameraNotReady();
            final TimingLogger timer = new TimingLogger(LOG_TAG);
            try {
                // Marked dirty before the platform call, so even a failed setParameters makes the
                // next getParameters read the camera's actual values.
                mParametersIsDirty = true;
                mCamera.setParameters(params);
            } catch (final RuntimeException exception) {
                // if exception occurs, throw to the callback
                throw new CameraHardwareException(exception);
            }
            timer.addSplitAndDumpToLog("setParameters");
        }

        /*
         * @see android.hardware.Camera#new Size(int,int)
         */
        @Override
        public Camera.Size getNewSizeInstance(final int x, final int y) {
            // Unguarded: Size is an inner class of Camera, so with no camera open this throws
            // NullPointerException instead of CameraHardwareException.
            return mCamera.new Size(x, y);
        }

        /*
         * @see CameraProxy#getCamera()
         */
        @Override
        public Camera getCamera() {
            // Returns the raw camera without a state check; it may be null, or a camera whose
            // release failed.
            return mCamera;
        }

        @Override
        public void setPreviewTexture(final SurfaceTexture surface) throws CameraHardwareException {
            throwIfCameraNotReady();
            final TimingLogger timer = new TimingLogger(LOG_TAG);
            try {
                // Only IOException is wrapped here; a RuntimeException from the platform call
                // passes through unchanged.
                mCamera.setPreviewTexture(surface);
            } catch (final IOException e) {

                throw new CameraHardwareException(e);
            }
            timer.addSplitAndDumpToLog("setPreviewTexture");
        }

        @Override
        public void setOneShotPreviewCallback(final Camera.PreviewCallback cb) throws CameraHardwareException {
            throwIfCameraNotReady();
            try {
                // Unlike its neighbours, this call is not timed.
                mCamera.setOneShotPreviewCallback(cb);
            } catch (final RuntimeException exception) {
                // if exception occurs, throw to the callback
                throw new CameraHardwareException(exception);
            }
        }

        @Override
        public void autoFocus(final Camera.AutoFocusCallback callback) throws CameraHardwareException {
            throwIfCameraNotReady();
            final TimingLogger timer = new TimingLogger(LOG_TAG);
            try {
                // Exceptions here cover only starting the focus; the focus result arrives later
                // through the callback.
                mCamera.autoFocus(callback);
            } catch (final RuntimeException exception) {
                // if exception occurs, throw to the callback
                throw new CameraHardwareException(exception);
            }
            timer.addSplitAndDumpToLog("autoFocus");
        }

        @Override
        public void refreshParameters() {
            // Only marks the cache stale; the camera is queried on the next getParameters, which
            // needs the camera ready.
            mParametersIsDirty = true;
        }
    }

    /**
     * Created on the first getInstance call and then kept in this static field.
     */
    private static CameraService sCameraManager;

    /**
     * One controller shared by every CameraFactory.open call, so a second open releases the camera
     * from the first.
     */
    private static final CameraController sCameraController = new CameraController();

    /**
     * @return the internal {@link CameraManager}
     */
    public static final CameraManager getInstance() {

        if (sCameraManager == null) {
            sCameraManager = new CameraService();
        }
        return sCameraManager.getCameraManger();
    }

    /**
     * @return a weak reference to the internal {@link CameraManager}, or null
     * if it has not been created yet
     */
    public static final WeakReference<CameraManager> getWeakInstance() {
        WeakReference<CameraManager> returnValue = null;
        // Does not create the manager; before the first getInstance call the result is null rather
        // than an empty reference.
        if (sCameraManager != null) {
            returnValue = new WeakReference<CameraManager>(sCameraManager.getCameraManger());
        }
        return returnValue;
    }

    /**
     * @param cameraId the desired camera
     * @return the {@link CameraProxy} for the opened camera, or null if no
     * camera was opened
     */
    protected static final CameraProxy open(final int cameraId) {
        CameraProxy returnValue = null;
        // A CameraHardwareException from the controller is not caught here and reaches the caller;
        // a null camera yields a null proxy.
        final Camera camera = sCameraController.open(cameraId);

        if (camera != null) {
            // The returned proxy is the shared controller itself, not a copy.
            returnValue = sCameraController;
        }

        return returnValue;
    }
}
