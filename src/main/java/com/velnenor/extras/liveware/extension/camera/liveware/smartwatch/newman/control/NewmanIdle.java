/*
 * Drives the main photo or video capture screen on the watch. The constructor takes the capture
 * mode from the launching intent and stores it in the smartwatch manager, or falls back to the
 * mode the manager already holds, so a launch without the extra keeps the last mode. Taps move the
 * Niigata device through the arrow buttons, start a capture, or restart this same control with the
 * other mode. Swipes show or hide the arrow controller, or open the zoom and settings controls.
 * While resumed, a timer task refreshes the background and resends the layout.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnovel.common.CaptureMode;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.liveware.niigata.NiigataInterface;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManaged;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManagerSmartWatch;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.ControlManagerSmartWatch1;
import com.velnenor.extras.liveware.extension.camera.liveware.util.WatchImageView;
import com.velnenor.extras.liveware.extension.camera.manager.CameraBundles;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;

import java.lang.ref.WeakReference;

/**
 * Handles the photo/video control of the smartwatch.
 */
public class NewmanIdle extends ControlExtensionManaged {

    /**
     * The mode switch button.
     */
    private WatchImageView mModeSwitch;

    /**
     * The capture button.
     */
    private WatchImageView mCaptureButton;

    /**
     * The capture mode.
     */
    private final CaptureMode mCaptureMode;

    /**
     * The arrow up button.
     */
    private WatchImageView mArrowUp;

    /**
     * The arrow down button.
     */
    private WatchImageView mArrowDown;

    /**
     * The arrow left button.
     */
    private WatchImageView mArrowLeft;

    /**
     * The arrow right button.
     */
    private WatchImageView mArrowRight;

    /**
     * The spot image submarine controller piece image.
     */
    private WatchImageView mSISPiece;

    /**
     * The spot image icon image.
     */
    private WatchImageView mSISIcon;

    /**
     * The spot image submarine controller image.
     */
    private WatchImageView mSISController;

    /**
     * This is the smartwatch extension which is basically free of boilerplate extension code.
     * 
     * @param hostAppPackageName Package name of host application.
     * @param controlManager the manager for the smartwatch
     * @param intent the parent intent.
     */
    public NewmanIdle(String hostAppPackageName,
            ControlExtensionManagerSmartWatch controlManager, Intent intent) {
        super(hostAppPackageName, controlManager, intent);
        setContentView(R.layout.newman_idle);

        // capture mode
        CaptureMode mode = (CaptureMode) getIntent().getSerializableExtra(
                "EXTRA_NEWMAN_CAPTURE_MODE");
        // An explicit mode from the intent wins and is written back to the manager. Without it,
        // the manager's stored mode is reused.
        if (mode != null) {
            mCaptureMode = mode;
            ((ControlManagerSmartWatch1) mControlManager).setCaptureMode(mCaptureMode);
        } else {
            mCaptureMode = ((ControlManagerSmartWatch1) mControlManager).getCaptureMode();
        }

        // spot image submarine controller
        mSISController = (WatchImageView) findViewById(R.id.newman_sis_slider);
        mSISController.setWatchViewManager(mWatchViewManager);

        // spot image submarine controller icon
        mSISIcon = (WatchImageView) findViewById(R.id.newman_sis_icon);

        // arrow buttons
        mArrowUp = (WatchImageView) findViewById(R.id.newman_arrow_up);
        mArrowUp.setOnClickListener(this);
        mArrowDown = (WatchImageView) findViewById(R.id.newman_arrow_down);
        mArrowDown.setOnClickListener(this);
        mArrowRight = (WatchImageView) findViewById(R.id.newman_arrow_right);
        mArrowRight.setOnClickListener(this);
        mArrowLeft = (WatchImageView) findViewById(R.id.newman_arrow_left);
        mArrowLeft.setOnClickListener(this);

        // capture button
        mCaptureButton = (WatchImageView) findViewById(R.id.newman_capture);
        // The capture button starts invisible; setSISVisibility only toggles whether it is
        // enabled, never its visibility.
        mCaptureButton.setVisibility(View.INVISIBLE);
        mCaptureButton.setOnClickListener(this);

        // submarine controller piece
        mSISPiece = (WatchImageView) findViewById(R.id.newman_sis_piece);

        // the mode switch
        mModeSwitch = (WatchImageView) findViewById(R.id.newman_mode_button);
        mModeSwitch.setOnClickListener(this);
        // PHOTO shows the camera icon, and every other mode shows the video icon.
        if (mCaptureMode == CaptureMode.PHOTO) {
            mModeSwitch.setImageResource(R.drawable.smartwatch_icon_top_camera_newman);
        } else { // video mode
            mModeSwitch.setImageResource(R.drawable.smartwatch_icon_top_video_newman);
        }

        // hide the submarine controller
        setSISVisibility(View.GONE);
    }

    @Override
    public void onFilterClick(View v) {
        // Both singletons are fetched on each click and may be null; each branch does nothing when
        // the object it needs is absent.
        NiigataInterface niigata = CameraApp.getNiigata();
        CameraManager manager = CameraApp.getManager();
        switch (v.getId()) {
            // Each arrow passes its own fixed code to move.
            case R.id.newman_arrow_up:
                if (niigata != null) {
                    niigata.move(40);
                }
                break;
            case R.id.newman_arrow_down:
                if (niigata != null) {
                    niigata.move(70);
                }
                break;
            case R.id.newman_arrow_left:
                if (niigata != null) {
                    niigata.move(30);
                }
                break;
            case R.id.newman_arrow_right:
                if (niigata != null) {
                    niigata.move(20);
                }
                break;
            case R.id.newman_capture:
                if (manager != null) {
                    // The start-capture bundle uses the current mode and gets EXTRA_PREVIEW set to
                    // true before it is sent.
                    Bundle bundle = CameraBundles.getStartCaptureBundle(mCaptureMode, true);
                    bundle.putBoolean("EXTRA_PREVIEW", true);
                    manager.sendAction(bundle);
                }
                break;
            case R.id.newman_mode_button:
                Intent intent = new Intent(mContext, NewmanIdle.class);
                // Toggles the mode: PHOTO becomes VIDEO and anything else becomes PHOTO. The new
                // instance stores that mode in the manager from its constructor.
                intent.putExtra("EXTRA_NEWMAN_CAPTURE_MODE", mCaptureMode == CaptureMode.PHOTO ? CaptureMode.VIDEO : CaptureMode.PHOTO);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                mControlManager.startControl(intent);
                break;
        }
    }

    @Override
    public void onSwipe(int direction) {
        // Direction 0 shows the controller and 1 hides it. Direction 3 opens the zoom control and
        // 2 opens the self-timer setting, each forwarding the swipe direction; other directions
        // are ignored.
        switch (direction) {
            case 0:
                setSISVisibility(View.VISIBLE);
                break;
            case 1:
                setSISVisibility(View.GONE);
                break;
            case 3:
                Intent intentZoom = new Intent(mContext, NewmanZoom.class);
                intentZoom.putExtra("com.sonyericsson.extras.aef.control.SWIPE_EVENT", direction);
                intentZoom.putExtra("EXTENSION_NO_HISTORY", true);
                mControlManager.startControl(intentZoom);
                break;
            case 2:
                Intent intent = new Intent(mContext, NewmanSetting.class);
                intent.putExtra("EXTRA_NEWMAN_SETTINGS_TYPE", NewmanSetting.SETTING_SELFTIMER);
                intent.putExtra("com.sonyericsson.extras.aef.control.SWIPE_EVENT", direction);
                intent.putExtra("EXTENSION_NO_HISTORY", true);
                mControlManager.startControl(intent);
                break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * Set whether or not the spot image submarine controller displays.
     * 
     * @param visibility the visibility.
     */
    private void setSISVisibility(int visibility) {
        // Without a connected Niigata device, the requested visibility is forced to GONE.
        // Disconnected: every controller view is GONE and capture is enabled. Connected with
        // VISIBLE: the arrows, slider and icon show, capture is disabled and the piece is hidden.
        // Connected with GONE: those views hide, capture is enabled and the piece shows.
        boolean connected = false;
        NiigataInterface niigata = CameraApp.getNiigata();
        if (niigata != null) {
            connected = niigata.isConnected();
        }
        if (!connected) {
            visibility = View.GONE;
        }
        mCaptureButton.setEnabled(visibility == View.GONE || visibility == View.INVISIBLE);
        mSISPiece.setVisibility(connected && visibility == View.GONE ? View.VISIBLE : View.GONE);
        mSISController.setVisibility(visibility);
        mArrowDown.setVisibility(visibility);
        mArrowUp.setVisibility(visibility);
        mArrowLeft.setVisibility(visibility);
        mArrowRight.setVisibility(visibility);
        mSISIcon.setVisibility(visibility);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with stopTimerTask in onPause, so the background refresh only runs while the
        // control is resumed.
        startTimerTask();
    }

    @Override
    protected void onTimerTask() {
        super.onTimerTask();
        // The manager receives this control only through a WeakReference, which by itself does not
        // keep the control reachable.
        mControlManager.updateBackground(new WeakReference<>(this));
        sendLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimerTask();
    }

    @Override
    public void onViewChange() {
        sendLayout(); // send new visibility/click-ability/background of views
    }

    @Override
    public void onNiigataConnectionChange(boolean connected) {
        // On connect, the slider's current visibility is re-applied, keeping the user's last
        // choice. On disconnect, all controller views are hidden.
        setSISVisibility(connected ? mSISController.getVisibility() : View.GONE);
    }

}
