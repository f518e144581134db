/*
 * Runs the camera screen as a single fragment slot whose content follows the camera State.
 * offerNextState maps a state to an idle, preview, recording or loading fragment, swaps it in, and
 * publishes the state through CameraApp once the swap is committed. Camera manager notifications,
 * extension intents, keys, touches and the back button each become either an action sent to the
 * shared CameraManager or a new state. Setup happens in onCreate only when the device is unlocked,
 * so the manager, surface and receiver may stay null, and the methods that use the manager check
 * it first. Errors arrive through onError and become a toast or a rotatable dialog whose handling
 * code can reset the camera or end the app.
 */
package com.velnenor.extras.liveware.extension.camera.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.elnovel.common.CaptureMode;
import com.elnovel.common.State;
import com.elnovel.common.settings.Resolution;
import com.elnovel.common.util.LogUtils;
import com.elnovel.common.util.MediaUtils;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.activity.dialog.ErrorDialog;
import com.velnenor.extras.liveware.extension.camera.activity.dialog.RotatableDialogInterface;
import com.velnenor.extras.liveware.extension.camera.activity.fragment.BaseFragment;
import com.velnenor.extras.liveware.extension.camera.activity.fragment.IdleFragment;
import com.velnenor.extras.liveware.extension.camera.activity.fragment.LoadingFragment;
import com.velnenor.extras.liveware.extension.camera.activity.fragment.PreviewFragment;
import com.velnenor.extras.liveware.extension.camera.activity.fragment.RecordingFragment;
import com.velnenor.extras.liveware.extension.camera.activity.view.CameraView;
import com.velnenor.extras.liveware.extension.camera.listener.OnCameraNotificationListener;
import com.velnenor.extras.liveware.extension.camera.listener.OnFragmentCreateListener;
import com.velnenor.extras.liveware.extension.camera.listener.OnPreviewListener;
import com.velnenor.extras.liveware.extension.camera.listener.OnStateListener;
import com.velnenor.extras.liveware.extension.camera.manager.CameraBundles;
import com.velnenor.extras.liveware.extension.camera.manager.CameraFactory;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.manager.CameraNotification;
import com.velnenor.extras.liveware.extension.camera.receiver.PreviewReceiver;
import com.velnenor.extras.liveware.extension.camera.receiver.UserActivityReceiver;
import com.velnenor.extras.liveware.extension.camera.settings.ZoomSettings;
import com.velnenor.extras.liveware.extension.camera.util.ElnoVelUtils;

import java.io.Serializable;

/**
 * This class represents the main activity containing all state fragments.
 */
public class MainActivity extends ActivityBase implements OnCameraNotificationListener, OnStateListener,
        OnFragmentCreateListener, OnPreviewListener {

    /**
     * Also serves as the tag of the state fragment: setFragment replaces under it and
     * getCurrentFragment looks it up, so the holder has one current state fragment.
     */
    private static final String LOG_TAG = MainActivity.class.getSimpleName();

    /**
     * Set and registered in initComponents; stays null when onCreate finds the device locked.
     */
    private CameraManager mCameraManager;

    /**
     * The most recent error dialog. makeDialog dismisses and replaces it, and the reference is
     * kept after dismissal, so some checks also ask isShowing.
     */
    private RotatableDialogInterface mRotatableDialog;

    /**
     * Preview area computed from the preview size on each resolution change and handed to every
     * new PreviewFragment; null until the first such change.
     */
    private Rect mSurfaceRect;

    private PreviewReceiver mPreviewReceiver;

    /**
     * Camera surface from the layout, handed to the manager again on each resume.
     */
    private CameraView mSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);

        // Setup debug.
        CameraApp.setupDebug();

        // A locked device skips all setup and finishes at once, leaving the manager, surface and
        // receiver null.
        boolean deviceLocked = ElnoVelUtils.isDeviceLocked();
        if (!deviceLocked) {
            initComponents();
            // UNKNOWN has no fragment of its own, so offerNextState shows a LoadingFragment for it
            // until a notification moves it on.
            offerNextState(State.UNKNOWN);
        } else {
            super.finish(false);
        }
    }

    @Override
    protected void onStart() {
        LogUtils.d(LOG_TAG, "onStart()");
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(LOG_TAG, "onResume()");
        // Posted rather than run inline, so the surface is re-attached and the resume action sent
        // after onResume has returned. This repeats on every resume, including the one handleError
        // triggers for RESET_STATE.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mCameraManager != null) {
                    mCameraManager.setCameraView(mSurface);
                    mCameraManager.sendAction(CameraBundles.getResumeBundle());
                }
            }
        });
    }

    @Override
    protected void onPause() {
        LogUtils.d(LOG_TAG, "onPause()");

        // The release action is also posted, so it runs after this method and super.onPause have
        // returned, while the state fragment below is swapped right away.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mCameraManager != null) {
                    mCameraManager.sendAction(CameraBundles.getReleaseBundle());
                }
            }
        });

        // Picks the loading state to show: LOCKED when the device is locked, UNKNOWN when the
        // activity is finishing, otherwise PAUSE. Each falls through to the catch-all branch of
        // offerNextState and becomes a LoadingFragment.
        boolean deviceLocked = ElnoVelUtils.isDeviceLocked();
        if (!deviceLocked) {
            if (!isFinishing()) {
                offerNextState(State.PAUSE);
            } else {
                offerNextState(State.UNKNOWN);
            }
        } else {
            offerNextState(State.LOCKED);
        }

        // Dismissed so no error dialog stays up over the paused activity; the reference itself is
        // kept.
        if (mRotatableDialog != null) {
            mRotatableDialog.dismiss();
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(LOG_TAG, "onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(LOG_TAG, "onStart()");

        // Null when onCreate skipped setup on a locked device.
        if (mCameraManager != null) {
            mCameraManager.unregister(this);
        }

        if (mPreviewReceiver != null) {
            mPreviewReceiver.unregister();
        }
        // Stops the wear handler that initComponents starts.
        CameraApp.getWearHandler().stop();
    }

    /**
     * Initialize Activity components.
     */
    private void initComponents() {
        // Started here and stopped in onDestroy.
        CameraApp.getWearHandler().start();

        mSurface = (CameraView) findViewById(R.id.activity_surface);

        mCameraManager = CameraFactory.getInstance();
        // The activity registers itself as the manager's listener; onDestroy unregisters it.
        mCameraManager.register(this);

        // Built with this activity and unregistered in onDestroy.
        mPreviewReceiver = new PreviewReceiver(this);
        mPreviewReceiver.register();
    }

    /**
     * IDLE, PREVIEW and RECORDING get their own fragments; any other state becomes a
     * LoadingFragment that carries the state. The state and params reach CameraApp.setState only
     * when setFragment committed the swap, so a failed transaction leaves the published state
     * unchanged. Example: onPictureTaken(path, 90) calls offerNextState(PREVIEW, path, 90); the
     * PreviewFragment receives mSurfaceRect and both values, and setState gets the same two.
     */
    @Override
    public void offerNextState(State state, Object... params) {
        boolean notify;
        if (state == State.IDLE) {
            notify = setFragment(IdleFragment.getNewInstance(mCameraManager), false);
        } else if (state == State.PREVIEW) {
            notify = setFragment(PreviewFragment.getNewInstance(mCameraManager, mSurfaceRect, params), false);
        } else if (state == State.RECORDING) {
            notify = setFragment(RecordingFragment.getNewInstance(mCameraManager), false);
        } else {
            notify = setFragment(LoadingFragment.getNewInstance(mCameraManager, state), false);
        }
        if (notify) {
            CameraApp.setState(state, params);
        }
    }

    /**
     * Set fragment to main activity.
     */
    private boolean setFragment(BaseFragment fragment, boolean addToBackStack) {
        // Replaces whatever sits in the fragment holder and tags the new fragment with LOG_TAG so
        // getCurrentFragment can find it. A null fragment places nothing and runs onBackPressed
        // instead, which may finish the activity; a RuntimeException from the transaction is
        // logged. Both cases return false. Every call in this class passes addToBackStack as
        // false, so the back stack stays empty.
        boolean fragmentPlaced = false;
        if (fragment != null) {
            try {
                fragment.setOnFragmentCreateListener(this);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.activity_fragment_holder, fragment, LOG_TAG);
                if (addToBackStack) {
                    fragmentTransaction.addToBackStack(null);
                }
                fragmentTransaction.commit();
                fragmentPlaced = true;
            } catch (RuntimeException e) {
                LogUtils.e(LOG_TAG, "Could to attach frament", e);
            }
        } else {
            onBackPressed();
        }

        return fragmentPlaced;
    }

    @Override
    public void onFragmentCreate(BaseFragment fragment) {
    }

    @Override
    public void onBackPressed() {
        // When nothing handles the press, the activity finishes.
        if (!handleBackPress()) {
            finish();
        }
    }

    /**
     * Handle the hardware back button.
     */
    private boolean handleBackPress() {
        // Checks in a fixed order and acts on the first match: a running capture is stopped, a
        // preview returns to IDLE, a showing error dialog is closed, and only then does the
        // fragment get its own chance. Returns false only when there is no fragment or the
        // fragment declines.
        BaseFragment fragment = getCurrentFragment();
        boolean handled = true;

        if (mCameraManager != null && mCameraManager.isCapturing(null)) {
            mCameraManager.sendAction(CameraBundles.getStopCaptureBundle());
        } else if (fragment != null && fragment.getState() == State.PREVIEW) {
            offerNextState(State.IDLE);
        } else if (mRotatableDialog != null && mRotatableDialog.isShowing()) {
            // closeErrorDialog treats a null code like CLOSE_APPLICATION, so backing out of an
            // error dialog ends the app.
            closeErrorDialog(null);
        } else {
            if (fragment == null || fragment != null && !fragment.onBackPressed()) {
                handled = false;
            }
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture counts as user activity; every event, that one
        // included, is still passed to the fragment, with no view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            UserActivityReceiver.sendBroadcast();
        }
        boolean handled = false;
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            handled = fragment.onTouch(null, event);
        }
        return handled;
    }

    @Override
    public void onOrientationChanged(ActivityOrientationEventListener.LayoutOrientation orientation) {
        // UNKNOWN orientations are ignored. The dialog is given getCurrentOrientation rather than
        // the value passed in.
        if (getCurrentFragment() != null
                && ActivityOrientationEventListener.LayoutOrientation.UNKNOWN != orientation) {
            getCurrentFragment().onOrientationChange(orientation.getValue());
            if (mRotatableDialog != null && mRotatableDialog.isShowing()) {
                mRotatableDialog.setLayoutOrientation(getCurrentOrientation());
            }
        }
    }

    /**
     * @return Current State Fragment
     */
    private BaseFragment getCurrentFragment() {
        // Returns null before the first fragment is placed or when no fragment carries the tag.
        return (BaseFragment)getSupportFragmentManager().findFragmentByTag(LOG_TAG);
    }

    /**
     * Receiver for CaptureMode changes.
     */
    public void onCaptureModeChange(State state, boolean forceReplace) {
        // Without forceReplace, a current IDLE fragment is kept, and having no fragment also means
        // no change. Example: NOTIFICATION_CAMERA_READY while a LoadingFragment shows moves to
        // IDLE, while in IDLE it does nothing; a capture failure passes true and places a fresh
        // IdleFragment even over an existing one.
        if (forceReplace) {
            offerNextState(state);
        } else {
            BaseFragment fragment = getCurrentFragment();
            if (fragment != null && fragment.getState() != State.IDLE) {
                offerNextState(state);
            }
        }
    }

    /**
     * Receiver for Resolution changes.
     */
    public void onResolutionChange(boolean isSupported, Resolution newResolution, Resolution oldResolution) {
        // The rect is only stored; the next PreviewFragment built by offerNextState picks it up.
        mSurfaceRect = mSurface
                .getViewRect(newResolution.getPreviewSize(),
                        getWindowManager());
    }

    /**
     * Receiver when the picture is taken.
     */
    public void onPictureTaken(String filePath, Integer rotation) {
        // Path and rotation travel as offerNextState params, in this order, to the PreviewFragment
        // and to CameraApp.setState.
        offerNextState(State.PREVIEW, filePath, rotation);
    }

    @Override
    public void onError(final ErrorManager.ErrorCode errorCode) {
        // TYPE_DIALOG shows a dialog and TYPE_TOAST a toast. Any other type is ignored.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errorCode.getType() == ErrorManager.TYPE_DIALOG) {
                    makeDialog(errorCode);
                } else if (errorCode.getType() == ErrorManager.TYPE_TOAST) {
                    makeToast(errorCode);
                }
            }
        });

    }

    private void handleError(int handlingId) {
        // CLOSE_APPLICATION finishes the activity. RESET_STATE calls onResume again, which re-posts
        // the camera view and the resume action. Other values do nothing.
        switch (handlingId) {
            case ErrorManager.CLOSE_APPLICATION:
                finish();
                break;
            case ErrorManager.RESET_STATE:
                onResume();
                break;
            default:
                break;
        }
    }

    /**
     * Make toast for an error.
     */
    private void makeToast(ErrorManager.ErrorCode errorCode) {
        // The toast is shown first, then the error's handling code is applied.
        Toast.makeText(getApplicationContext(), errorCode.getMessage(), Toast.LENGTH_SHORT).show();
        handleError(errorCode.getHandling());
    }

    /**
     * Make Dialog for an error.
     */
    private void makeDialog(final ErrorManager.ErrorCode errorCode) {
        // One error dialog is kept at a time; a new error replaces the old one.
        if (mRotatableDialog != null) {
            mRotatableDialog.dismiss();
        }

        ErrorDialog errorDialog = new ErrorDialog(this, getCurrentOrientation(), errorCode,
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        closeErrorDialog(errorCode);
                    }
                });
        // Stored even when the dialog is not shown below.
        mRotatableDialog = errorDialog.getRotatableDialog();

        try {
            // Shown only while resumed; otherwise the dialog is built but stays hidden. A
            // BadTokenException during show is handled like a cancel, so a CLOSE_APPLICATION error
            // still ends the app.
            if (getActivityState() == ActivityState.RESUME) {
                mRotatableDialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            LogUtils.w(LOG_TAG, "Could not start dialog, activity is stoping", e);
            closeErrorDialog(errorCode);
        }
    }

    private void closeErrorDialog(ErrorManager.ErrorCode errorCode) {
        if (mRotatableDialog != null) {
            mRotatableDialog.dismiss();
        }

        // A null code, as from a back press, or CLOSE_APPLICATION ends the app. The activity
        // finishes, and 1000 ms later ElnoVelUtils.forceClose runs. Other codes only close the
        // dialog.
        if (errorCode == null || errorCode.getHandling() == ErrorManager.CLOSE_APPLICATION) {
            finish();
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ElnoVelUtils.forceClose();
                }
            }, 1000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press counts as user activity. super.onKeyDown runs first, and its result
        // stands for keys not handled below.
        UserActivityReceiver.sendBroadcast();
        boolean handled = super.onKeyDown(keyCode, event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // Volume down zooms out and volume up zooms in. Both count as handled whenever the
                // manager exists, even when it has no zoom settings.
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (mCameraManager != null) {
                        ZoomSettings zoomSettings = mCameraManager.getZoomSettings();
                        if (zoomSettings != null) {
                            zoomSettings.stepZoomOut();
                        }
                        handled = true;
                    }
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (mCameraManager != null) {
                        ZoomSettings zoomSettings = mCameraManager.getZoomSettings();
                        if (zoomSettings != null) {
                            zoomSettings.stepZoomIn();
                        }
                        handled = true;
                    }
                    break;
                case KeyEvent.KEYCODE_CAMERA:
                    // The camera key goes to the current fragment, whose result replaces that of
                    // super; with no fragment, super's result stays.
                    BaseFragment fragment = getCurrentFragment();
                    if (fragment != null) {
                        handled = fragment.onKeyDown(keyCode, event);
                    }
                    break;
                default:
                    break;
            }
        }

        return handled;
    }

    @Override
    public void onCameraNotification(int msg, Object... params) {
        // Notifications are dropped unless the activity is resumed, so no fragment transaction is
        // attempted while paused. The params casts fix the payload: PICTURE_SAVED needs a String
        // and an Integer, RESOLUTION_CHANGE a Boolean and two Resolutions. Any other types throw
        // ClassCastException.
        if (getActivityState() == ActivityState.RESUME) {
            switch (msg) {
                case CameraNotification.NOTIFICATION_CAMERA_READY:
                case CameraNotification.NOTIFICATION_PICTURE_CAPTURE_START:
                case CameraNotification.NOTIFICATION_VIDEO_CAPTURE_END:
                    onCaptureModeChange(State.IDLE, false);
                    break;
                case CameraNotification.NOTIFICATION_PICTURE_SAVED:
                    onPictureTaken((String)params[0], (Integer)params[1]);
                    break;
                case CameraNotification.NOTIFICATION_PICTURE_CAPTURE_FAIL:
                case CameraNotification.NOTIFICATION_PICTURE_CAPTURE_NO_PREVIEW:
                    // Forced, so a fresh IdleFragment replaces the current one even when it is
                    // already IDLE.
                    onCaptureModeChange(State.IDLE, true);
                    break;
                case CameraNotification.NOTIFICATION_VIDEO_CAPTURE_START:
                    // Recording start always swaps in a RecordingFragment, whatever shows now.
                    offerNextState(State.RECORDING);
                    break;
                case CameraNotification.NOTIFICATION_VIDEO_CAPTURE_TIME:
                    // Each capture-time tick counts as user activity while recording.
                    UserActivityReceiver.sendBroadcast();
                    break;
                case CameraNotification.NOTIFICATION_SETTINGS_RESOLUTION_CHANGE:
                    onResolutionChange((Boolean)params[0], (Resolution)params[1], (Resolution)params[2]);
                    break;
                default: break;
            }
        }
    }

    @Override
    public void onExtensionEvent(Intent intent) {
        UserActivityReceiver.sendBroadcast();
        // The extras bundle is forwarded to the manager as it is, apart from the rewrite below.
        if (mCameraManager != null && intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            String action = bundle.getString("EXTRA_CAMERA_ACTION");
            Serializable captureModeExtra = bundle.getSerializable("EXTRA_CAPTURE_MODE");
            // A video start request during a video recording becomes a stop, so the same start
            // action toggles recording. Example: EXTRA_CAPTURE_MODE VIDEO with
            // ACTION_START_CAPTURE during a recording sends ACTION_STOP_CAPTURE; in other modes,
            // or when not recording, the action passes unchanged.
            if (captureModeExtra != null && captureModeExtra instanceof CaptureMode) {
                CaptureMode captureMode = (CaptureMode)captureModeExtra;
                if (captureMode == CaptureMode.VIDEO && "ACTION_START_CAPTURE".equals(action)
                        && mCameraManager.isCapturing(CaptureMode.VIDEO)) {
                    bundle.putString("EXTRA_CAMERA_ACTION", "ACTION_STOP_CAPTURE");
                }
            }
            mCameraManager.sendAction(bundle);
        }
    }

    @Override
    public void onPreview(boolean delete) {
        BaseFragment fragment = getCurrentFragment();
        // Acts only while a preview shows. With delete set, the previewed file is removed first;
        // handleBackPress then leaves the preview, going to IDLE unless a capture is running.
        if (fragment != null && fragment.getState() == State.PREVIEW) {
            PreviewFragment preview = (PreviewFragment)fragment;
            if (delete) {
                MediaUtils.deleteFile(getApplicationContext(), preview.getPath());
            }
            handleBackPress();
        }
    }
}
