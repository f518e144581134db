/*
 * Shown while a video is recording: it displays the elapsed time, lets the user stop the capture
 * and, when a Niigata device is connected, move it with arrow buttons. Between onResume and
 * onPause it is registered with the camera manager for notifications, of which only the
 * capture-time update is handled. In the same window a timer task refreshes the background and
 * resends the layout. Swipes only show or hide the arrow controller, using the same visibility
 * rules as the idle screen.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.control;

import android.content.Intent;
import android.view.View;

import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.listener.OnCameraNotificationListener;
import com.velnenor.extras.liveware.extension.camera.liveware.niigata.NiigataInterface;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManaged;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManagerSmartWatch;
import com.velnenor.extras.liveware.extension.camera.liveware.util.WatchImageView;
import com.velnenor.extras.liveware.extension.camera.liveware.util.WatchTextView;
import com.velnenor.extras.liveware.extension.camera.manager.CameraBundles;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.manager.CameraNotification;

import java.lang.ref.WeakReference;

/**
 * Recording.
 */
public class NewmanRecording extends ControlExtensionManaged implements
        OnCameraNotificationListener {

    /**
     * The submarine controller piece.
     */
    private WatchImageView mSISPiece;

    /**
     * The submarine controller icon.
     */
    private WatchImageView mSISIcon;

    /**
     * The submarine controller.
     */
    private WatchImageView mSISController;

    /**
     * The capture button.
     */
    private WatchImageView mCaptureButton;

    /**
     * The timer text.
     */
    public WatchTextView mTimerText;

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
     * This is the smartwatch extension which is basically free of boilerplate extension code.
     * 
     * @param hostAppPackageName Package name of host application.
     * @param controlManager the manager for the smartwatch
     * @param intent the parent intent.
     */
    public NewmanRecording(String hostAppPackageName,
            ControlExtensionManagerSmartWatch controlManager, Intent intent) {
        super(hostAppPackageName, controlManager, intent);
        setContentView(R.layout.newman_recording);

        // timer text
        mTimerText = (WatchTextView) findViewById(R.id.newman_record_timer_text);
        // Shows the initial time string until the first capture-time notification arrives.
        mTimerText.setText(mContext.getString(R.string.CPSC_RECORD_INITIAL_TIME));

        mCaptureButton = (WatchImageView) findViewById(R.id.newman_capture);
        // Invisible from the start; later code only changes whether it is enabled, never its
        // visibility.
        mCaptureButton.setVisibility(View.INVISIBLE);
        mCaptureButton.setOnClickListener(this);

        // spot image submarine controller
        mSISController = (WatchImageView) findViewById(R.id.newman_sis_slider);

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

        // submarine controller piece
        mSISPiece = (WatchImageView) findViewById(R.id.newman_sis_piece);

        // Starts with the arrows hidden; with a connected Niigata device this leaves the piece
        // image visible instead.
        setSISVisibility(View.GONE);
    }

    @Override
    public void onFilterClick(View v) {
        // Either singleton may be null; each branch skips its action when the object it needs is
        // missing.
        NiigataInterface niigata = CameraApp.getNiigata();
        CameraManager manager = CameraApp.getManager();
        switch (v.getId()) {
            case R.id.newman_arrow_up:
                if (niigata != null) {
                    // Each arrow sends its own fixed code to move, the same codes as on the idle
                    // screen.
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
                    // Here the capture tap only sends a stop-capture bundle, while the idle
                    // screen's tap sends a start-capture bundle.
                    manager.sendAction(CameraBundles.getStopCaptureBundle());
                }
                break;
            default:
                // do nothing
                break;
        }
    }

    @Override
    public void onSwipe(int direction) {
        // Direction 0 shows the controller and 1 hides it; unlike the idle screen, no swipe opens
        // zoom or settings.
        switch(direction) {
            case 0:
                setSISVisibility(View.VISIBLE);
                break;
            case 1:
                setSISVisibility(View.GONE);
                break;
            default:
                // do nothing
        }
    }

    /**
     * Forces GONE when no Niigata device is connected. Connected with VISIBLE: the arrows, slider
     * and icon show and capture is disabled. Connected with GONE: those views hide, capture is
     * enabled and the piece shows. Disconnected: all controller views are hidden and capture is
     * enabled.
     */
    private void setSISVisibility(int visibility) {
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
        CameraManager manager = CameraApp.getManager();
        if (manager != null) {
            // Registration is undone in onPause, so the timer text only updates while the control
            // is resumed.
            manager.register(this);
        }
        sendLayout();
        startTimerTask();
    }

    @Override
    protected void onTimerTask() {
        super.onTimerTask();
        // Passes itself only through a WeakReference, which by itself does not keep the control
        // reachable.
        mControlManager.updateBackground(new WeakReference<>(this));
        sendLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
        CameraManager manager = CameraApp.getManager();
        if (manager != null) {
            manager.unregister(this);
        }
        stopTimerTask();
    }

    @Override
    public void onViewChange() {
        sendLayout();
    }

    @Override
    public void onCameraNotification(int what, Object... args) {
        switch (what) {
            // recording time update
            case CameraNotification.NOTIFICATION_VIDEO_CAPTURE_TIME:
                // The first argument is taken as an already formatted time string. A null value
                // leaves the previous text on screen, and other notification kinds are ignored.
                if (mTimerText != null && args[0] != null) {
                    mTimerText.setText((String) args[0]);
                }
                break;
        }
    }

    @Override
    public void onNiigataConnectionChange(boolean connected) {
        // On connect, the slider's current visibility is re-applied, keeping the user's last
        // choice. On disconnect, all controller views are hidden.
        setSISVisibility(connected ? mSISController.getVisibility() : View.GONE);
    }
}
