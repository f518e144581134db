/*
 * Manages the Newman-style watch: it maps each camera State to the control shown next, and it
 * picks the first control from the device lock state. Display size and bitmap decode options come
 * from NewmanParams. offerNextState builds an intent for each state, marks it EXTENSION_NO_HISTORY
 * and starts it. For PREVIEW, PENDING_PERMISSION and UNKNOWN, the start is skipped when a control
 * of the same class is already current. updateBackground is called from the controls' timer ticks.
 * It asks the CameraManager for a frame and, when the decode finishes and the control still
 * exists, corrects the frame for orientation and camera facing and sets it as that control's
 * background. The capture mode stored here is copied into each idle intent.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.elnovel.common.CaptureMode;
import com.elnovel.common.State;
import com.elnovel.common.util.WeakRefCheck;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManaged;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManagerSmartWatch;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.control.NewmanAlert;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.control.NewmanIdle;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.control.NewmanLoading;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.control.NewmanPendingPermission;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.control.NewmanPreview;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.control.NewmanRecording;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.manager.PreviewManager;
import com.velnenor.extras.liveware.extension.camera.util.ManufacturerUtils;
import com.velnenor.extras.liveware.extension.camera.util.ElnoVelUtils;

import java.lang.ref.WeakReference;

public class ControlManagerSmartWatch1 extends ControlExtensionManagerSmartWatch {

    /**
     * Extra key under which mCaptureMode is passed to NewmanIdle in the IDLE intent.
     */
    public static final String EXTRA_NEWMAN_CAPTURE_MODE = "EXTRA_NEWMAN_CAPTURE_MODE";

    private static final String LOG_TAG = ControlManagerSmartWatch1.class.getSimpleName();

    /**
     * Used by getIntialControl: the loading control when the device is unlocked, the alert control
     * when it is locked.
     */
    private static final Class<?> INITIAL_CONTROL_EXTENSION = NewmanLoading.class;
    private static final Class<?> INITIAL_CONTROL_EXTENSION_LOCKED = NewmanAlert.class;

    /**
     * Defaults to PHOTO. It is copied into each IDLE intent when that intent is built, so a change
     * made through setCaptureMode reaches only the next idle control started.
     */
    private CaptureMode mCaptureMode = CaptureMode.PHOTO;

    public ControlManagerSmartWatch1(String hostAppPackageName, Handler handler) {
        super(hostAppPackageName, handler);
    }

    @Override
    public void offerNextState(State state, Object... params) {
        switch (state) {
            case IDLE:
                // IDLE has no same-class check, so a new NewmanIdle always starts and carries the
                // current capture mode.
                Intent intent = new Intent(mContext, NewmanIdle.class);
                intent.putExtra(EXTRA_NEWMAN_CAPTURE_MODE, mCaptureMode);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                startControl(intent);
                break;
            case LOCKED:
                // LOCKED and PAUSE both use NewmanAlert and differ only in the message string and
                // the alert event constant.
                intent = new Intent(mContext, NewmanAlert.class);
                intent.putExtra("EXTRA_ALERT_MESSAGE", mContext
                        .getString(R.string.CPSC_SMARTWATCH_MSG_LOCKED_MODE));
                intent.putExtra("EXTRA_ALERT_EVENT", ControlExtensionManaged.ALERT_EVENT_LOCKED);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                startControl(intent);
                break;
            case PAUSE:
                intent = new Intent(mContext, NewmanAlert.class);
                intent.putExtra("EXTRA_ALERT_MESSAGE", mContext
                        .getString(R.string.CPSC_SMARTWATCH_MSG_PAUSED_MODE));
                intent.putExtra("EXTRA_ALERT_EVENT", ControlExtensionManaged.ALERT_EVENT_PAUSE);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                startControl(intent);
                break;
            case PREVIEW:
                intent = new Intent(mContext, NewmanPreview.class);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                // For PREVIEW, params[0] must be the file path String and params[1] the rotation
                // Integer. A shorter array throws ArrayIndexOutOfBoundsException, and a wrong type
                // throws ClassCastException.
                intent.putExtra("EXTRA_PREVIEW_FILE_PATH", (String)params[0]);
                intent.putExtra("EXTRA_PREVIEW_ROTATION", (Integer)params[1]);

                /* Do NOT reload preview if the class is the same */
                if (!hasSameClassName((ControlExtensionManaged)mCurrentControl, intent)) {
                    startControl(intent);
                }
                break;
            case RECORDING:
                intent = new Intent(mContext, NewmanRecording.class);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                startControl(intent);
                break;
            case PENDING_PERMISSION:
                intent = new Intent(mContext, NewmanPendingPermission.class);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                // Repeated PENDING_PERMISSION offers leave an already-shown permission control in
                // place instead of restarting it.
                if (!hasSameClassName((ControlExtensionManaged) mCurrentControl, intent)) {
                    startControl(intent);
                }
                break;
            case UNKNOWN:
                // UNKNOWN and default both show NewmanLoading. UNKNOWN skips the start when a
                // loading control is current, while default always restarts it.
                intent = new Intent(mContext, NewmanLoading.class);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                if (!hasSameClassName((ControlExtensionManaged) mCurrentControl, intent)) {
                    startControl(intent);
                }
                break;
            default:
                intent = new Intent(mContext, NewmanLoading.class);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                startControl(intent);
                break;
        }
    }

    @Override
    public Intent getIntialControl() {
        Intent intent;
        // The lock state is checked when this is called, so the same manager can return either
        // control.
        if (ElnoVelUtils.isDeviceLocked()) {
            intent = new Intent(mContext, INITIAL_CONTROL_EXTENSION_LOCKED);
            intent.putExtra("EXTRA_ALERT_MESSAGE", mContext
                    .getString(R.string.CPSC_SMARTWATCH_MSG_LOCKED_MODE));
            intent.putExtra("EXTRA_ALERT_EVENT", ControlExtensionManaged.ALERT_EVENT_LOCKED);
        } else {
            intent = new Intent(mContext, INITIAL_CONTROL_EXTENSION);
        }

        intent.putExtra("EXTENSION_NO_HISTORY", true);
        return intent;
    }

    @Override
    public int getDisplayWidth() {
        return NewmanParams.getDisplayWidth();
    }

    @Override
    public int getDisplayHeight() {
        return NewmanParams.getDisplayHeight();
    }

    @Override
    protected int getScreenState() {
        return 2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRequest();
    }

    @Override
    public void updateBackground(final WeakReference<ControlExtensionManaged> smartwatchBase) {
        CameraManager manager = CameraApp.getManager();
        if (manager != null) {
            // Rotation and facing are read when the frame is requested, so the correction uses the
            // values from that moment, not from when the frame arrives.
            final int rotation = manager.getCurrentOrientation();
            final int camera = manager.getCameraFacing();
            manager.getFrame(new PreviewManager.FrameBuilder(LOG_TAG, getBitmapOptions()) {

                @Override
                protected void onPostExecute(Bitmap result) {
                    // A null frame, or a control that has been collected, leaves the background
                    // unchanged. The WeakReference keeps this pending request from holding the
                    // control alive.
                    if (result != null && WeakRefCheck.hasReference(smartwatchBase)) {
                        result = ManufacturerUtils.fixSmartWatchFeed(result, rotation, camera);
                        smartwatchBase.get().setBackground(result);
                    }
                }
            });
        }
    }

    @Override
    public BitmapFactory.Options getBitmapOptions() {
        return NewmanParams.BITMAP_OPTIONS;
    }

    @Override
    public long getViewFinderUpdateRate() {
        return 250;
    }

    @Override
    public int getBackgroundDefaultResource() {
        return R.drawable.loading_icon_newman;
    }

    public void setCaptureMode(CaptureMode mode) {
        mCaptureMode = mode;
    }

    public CaptureMode getCaptureMode() {
        return mCaptureMode;
    }
}
