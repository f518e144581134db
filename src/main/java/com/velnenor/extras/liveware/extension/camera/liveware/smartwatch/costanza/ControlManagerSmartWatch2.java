/*
 * Maps camera states onto the watch screens of this model and picks the first screen from the
 * device lock state. It also supplies display size and bitmap options taken from CostanzaParams,
 * and refreshes a control's background from camera frames. offerNextState builds an intent for the
 * screen class and calls startControl. CostanzaIdle calls updateBackground on each timer tick with
 * a weak reference to itself. That call asks CameraManager for a frame asynchronously, and
 * onPostExecute corrects the frame and sets it as that control's background.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.elnovel.common.State;
import com.elnovel.common.util.WeakRefCheck;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManaged;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManagerSmartWatch;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.control.CostanzaAlert;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.control.CostanzaIdle;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.control.CostanzaLoading;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.control.CostanzaPendingPermission;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.control.CostanzaPreview;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.control.CostanzaRecording;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.manager.PreviewManager;
import com.velnenor.extras.liveware.extension.camera.util.ManufacturerUtils;
import com.velnenor.extras.liveware.extension.camera.util.ElnoVelUtils;

import java.lang.ref.WeakReference;

/**
 * Control manager for costanza
 */
public class ControlManagerSmartWatch2 extends ControlExtensionManagerSmartWatch {

    /**
     * Used only as the tag passed to the FrameBuilder in updateBackground.
     */
    private static final String LOG_TAG = ControlManagerSmartWatch2.class.getSimpleName();

    /**
     * The first screen when the device is unlocked, used by getIntialControl.
     */
    private static final Class<?> INITIAL_CONTROL_EXTENSION =
            CostanzaLoading.class;

    /**
     * The first screen when the device is locked. It is the same alert class that PAUSE and LOCKED
     * use later.
     */
    private static final Class<?> INITIAL_CONTROL_EXTENSION_LOCKED =
            CostanzaAlert.class;

    public ControlManagerSmartWatch2(String hostApp, Handler handler) {
        // Both arguments go unchanged to the base manager, which holds the context, handler and
        // current control used below.
        super(hostApp, handler);
    }

    /**
     * Maps each camera state to the watch control to show. Every intent sets EXTENSION_NO_HISTORY,
     * so these screens are not kept in the back history. IDLE, PREVIEW, UNKNOWN and
     * PENDING_PERMISSION start nothing when a control of the same class is already current, so
     * repeated offers of those states (the loading and permission screens ask for the state again
     * on resume) do not rebuild the screen. The other states always start a fresh control.
     */
    @Override
    public void offerNextState(State state, Object... params) {
        switch(state) {
            case IDLE:
                Intent intent = new Intent(mContext, CostanzaIdle.class);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                // The same-class check compares the current control with the intent's target. When
                // they match, nothing is started. History is cleared only after a new idle control
                // has actually been started, so idle becomes the bottom of the stack.
                if (!hasSameClassName((ControlExtensionManaged) mCurrentControl, intent)) {
                    startControl(intent);
                    clearHistory();
                }
                break;
            case PREVIEW:
                intent = new Intent(mContext, CostanzaPreview.class);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                // PREVIEW needs params[0] as a String path and params[1] as an Integer rotation.
                // Fewer params throws ArrayIndexOutOfBoundsException, and other types throw
                // ClassCastException. If a preview control is already current, this new path and
                // rotation are dropped because the intent is never started.
                intent.putExtra("EXTRA_PREVIEW_FILE_PATH", (String)params[0]);
                intent.putExtra("EXTRA_PREVIEW_ROTATION", (Integer)params[1]);
                if (!hasSameClassName((ControlExtensionManaged) mCurrentControl, intent)) {
                    startControl(intent);
                }
                break;
            case RECORDING:
                intent = new Intent(mContext, CostanzaRecording.class);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                startControl(intent);
                break;
            case PAUSE:
                intent = new Intent(mContext, CostanzaAlert.class);
                // PAUSE and LOCKED both open CostanzaAlert. EXTRA_ALERT_EVENT decides which
                // message it shows and whether it polls for unlock.
                intent.putExtra("EXTRA_ALERT_EVENT", ControlExtensionManaged.ALERT_EVENT_PAUSE);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                startControl(intent);
                break;
            case LOCKED:
                intent = new Intent(mContext, CostanzaAlert.class);
                intent.putExtra("EXTRA_ALERT_EVENT", ControlExtensionManaged.ALERT_EVENT_LOCKED);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                startControl(intent);
                break;
            case UNKNOWN:
                intent = new Intent(mContext, CostanzaLoading.class);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                if (!hasSameClassName((ControlExtensionManaged) mCurrentControl, intent)) {
                    startControl(intent);
                }
                break;
            case PENDING_PERMISSION:
                intent = new Intent(mContext, CostanzaPendingPermission.class);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                if (!hasSameClassName((ControlExtensionManaged) mCurrentControl, intent)) {
                    startControl(intent);
                }
                break;
            default:
                // Any other state falls back to the loading screen, started even if one is already
                // showing.
                intent = new Intent(mContext, CostanzaLoading.class);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                startControl(intent);
        }
    }

    @Override
    public Intent getIntialControl() {
        Intent intent;
        // Checked each time the initial control is requested, so a locked device starts on the
        // locked alert instead of the loading screen.
        if (ElnoVelUtils.isDeviceLocked()) {
            intent = new Intent(mContext, INITIAL_CONTROL_EXTENSION_LOCKED);
            intent.putExtra("EXTRA_ALERT_MESSAGE",
                    mContext.getString(R.string.CPSC_SMARTWATCH_MSG_LOCKED_MODE));
            // CostanzaAlert reads this event to set its text and start its unlock polling.
            intent.putExtra("EXTRA_ALERT_EVENT", ControlExtensionManaged.ALERT_EVENT_LOCKED);
        } else {
            intent = new Intent(mContext, INITIAL_CONTROL_EXTENSION);
        }
        intent.putExtra("EXTENSION_NO_HISTORY", true);
        return intent;
    }

    @Override
    protected int getScreenState() {
        return 2;
    }

    @Override
    public int getDisplayWidth() {
        // Both dimensions come from dimension resources through CostanzaParams, so they match the
        // values baked into BITMAP_OPTIONS.
        return CostanzaParams.getDisplayWidth();
    }

    @Override
    public int getDisplayHeight() {
        return CostanzaParams.getDisplayHeight();
    }

    @Override
    public void updateBackground(final WeakReference<ControlExtensionManaged> smartwatchBase) {
        final CameraManager cameraManager = CameraApp.getManager();
        // Without a camera manager no frame is requested and the control keeps its current
        // background.
        if(cameraManager != null) {
            // Orientation and facing are read when the frame is requested, not when it arrives.
            // The correction uses the values that were current at request time.
            final int rotation = cameraManager.getCurrentOrientation();
            final int camera = cameraManager.getCameraFacing();
            cameraManager.getFrame(new PreviewManager.FrameBuilder(LOG_TAG, getBitmapOptions()) {
                @Override
                protected void onPostExecute(Bitmap result) {
                    // A null frame is skipped. A control whose reference WeakRefCheck reports gone
                    // is also skipped, so a frame arriving after the control is released changes
                    // nothing.
                    if(result == null || !WeakRefCheck.hasReference(smartwatchBase)) return;
                    // The raw frame is adapted to the watch using the captured rotation and camera
                    // facing before it becomes the background.
                    Bitmap bitmap = ManufacturerUtils.fixSmartWatchFeed(result, rotation, camera);
                    smartwatchBase.get().setBackground(bitmap);
                }
            });
        }
    }

    @Override
    public BitmapFactory.Options getBitmapOptions() {
        // Returns one shared static Options object, so every caller sees the same instance.
        return CostanzaParams.BITMAP_OPTIONS;
    }

    @Override
    public int getBackgroundDefaultResource() {
        return R.drawable.loading_icon_costanza;
    }

    @Override
    public long getViewFinderUpdateRate() {
        return 250;
    }

}
