/*
 * Batches frame requests keyed by id and renders them from the camera view on the main looper
 * about every 100 ms. Callers put a FrameBuilder; a later put with the same id replaces the
 * earlier one, so each id gets at most one frame per pass. Each pass copies and clears the map
 * under the object lock, renders outside the lock, and reposts itself while the handler is set.
 */
package com.velnenor.extras.liveware.extension.camera.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.elnovel.common.util.LogUtils;
import com.velnenor.extras.liveware.extension.camera.activity.view.CameraView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Helper class to handle rendering.
 */
public class PreviewManager extends ArrayMap<String, PreviewManager.FrameBuilder> implements Runnable {

    /**
     * Renders a frame of the camera view into a bitmap.
     */
    public static class FrameBuilder {

        final String mId;

        final BitmapFactory.Options mOptions;

        public FrameBuilder(final String id, final BitmapFactory.Options options) {
            super();
            mId = id;
            mOptions = options;
        }

        private void execute(final CameraView cameraView) {
            if (cameraView != null) {
                // The height is scaled by the width ratio, so the frame keeps the view's shape. For
                // example, a 1440x1080 view with outWidth 220 gives outHeight 165.
                final int outHeight = cameraView.getHeight() * mOptions.outWidth / cameraView.getWidth();
                final int outWidth = mOptions.outWidth;
                final Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight,
                        Bitmap.Config.RGB_565);
                onPostExecute(cameraView.getBitmap(bitmap));
            }
        }

        /**
         * Hook for subclasses; it receives whatever the camera view returns for the prepared
         * bitmap, on the main looper thread.
         */
        protected void onPostExecute(final Bitmap result) {
            // NOOP
        }

        public String getId() {
            return mId;
        }
    }

    private static final short FRAME_RENDER_INTERVAL = 100;

    /**
     * Held weakly, so the manager does not keep the view alive; once the view is gone, requests
     * are dropped without rendering.
     */
    private WeakReference<CameraView> mCameraView;

    private Handler mFrameHandler;

    /**
     * Set the camera view to render frames from.
     *
     * @param cameraView View to render frames from.
     */
    public void setCameraView(final CameraView cameraView) {
        mCameraView = new WeakReference<>(cameraView);
    }

    /**
     * Set the preview enable flag.
     *
     * @param enable The new state.
     */
    public void setEnable(final boolean enable) {
        if (enable) {
            // startHandler stops any previous loop first, so repeated enables never queue more
            // than one render loop.
            startHandler();
        } else {
            stopHandler();
            synchronized (this) {
                // Pending requests are discarded on disable, so they are not rendered after a
                // later enable.
                clear();
            }
        }
    }

    private void startHandler() {
        stopHandler();
        mFrameHandler = new Handler(Looper.getMainLooper());
        mFrameHandler.post(this);
    }

    private void stopHandler() {
        if (mFrameHandler != null) {
            mFrameHandler.removeCallbacksAndMessages(null);
            mFrameHandler = null;
        }
    }

    private void execute(final FrameBuilder fb) {
        if (mCameraView != null && mCameraView.get() != null) {
            try {
                fb.execute(mCameraView.get());
            } catch (Exception e) {
                LogUtils.w(getClass().getSimpleName(), e);
            }
        }
    }

    @Override
    public void run() {
        final ArrayList<FrameBuilder> builders = new ArrayList<>();
        synchronized (this) {
            builders.addAll(values());
            // Clearing before rendering means requests put during this pass wait for the next one.
            clear();
        }
        for (FrameBuilder builder : builders) {
            execute(builder);
        }
        // stopHandler nulls the handler, which ends the loop after the current pass.
        if (mFrameHandler != null) {
            mFrameHandler.postDelayed(this, FRAME_RENDER_INTERVAL);
        }
    }

    @Override
    public FrameBuilder put(final String key, final FrameBuilder value) {
        synchronized (this) {
            return super.put(key, value);
        }
    }
}
