/*
 * Drives the watch screen shown during video recording: it shows a recording timer, sends a
 * stop-capture action from its record button or the back key, and passes fixed move codes from
 * four arrow buttons to the Niigata interface. onResume registers for camera notifications, sends
 * the layout and starts a periodic timer task, and onPause undoes all three. Each timer tick asks
 * the control manager to refresh the background and resends the layout while mUpdate is true.
 * Timer text comes only from NOTIFICATION_VIDEO_CAPTURE_TIME notifications. The arrows are shown
 * and enabled only while the Niigata interface reports a connection.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.control;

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

public class CostanzaRecording extends ControlExtensionManaged implements
        OnCameraNotificationListener {

    /**
     * Set true in onResume and false in onPause; the timer task resends the layout only while it
     * is true.
     */
    private boolean mUpdate = true;
    private WatchImageView mMovieButton;
    private WatchImageView mArrowUp;
    private WatchImageView mArrowDown;
    private WatchImageView mArrowRight;
    private WatchImageView mArrowLeft;
    /**
     * Starts at the initial-time string and is then rewritten only by onCameraNotification.
     */
    public WatchTextView mTimerText;

    public CostanzaRecording(String hostAppPackageName,
            ControlExtensionManagerSmartWatch controlManager, Intent intent) {
        super(hostAppPackageName, controlManager, intent);
        setContentView(R.layout.costanza_recording);

        mTimerText = (WatchTextView)findViewById(R.id.costanza_record_timer_text);
        mTimerText.setText(mContext.getString(R.string.CPSC_RECORD_INITIAL_TIME));

        mMovieButton = (WatchImageView)findViewById(R.id.costanza_record_button);
        mMovieButton.setOnClickListener(this);

        mArrowUp = (WatchImageView)findViewById(R.id.costanza_arrow_up);
        mArrowUp.setOnClickListener(this);
        mArrowDown = (WatchImageView)findViewById(R.id.costanza_arrow_down);
        mArrowDown.setOnClickListener(this);
        mArrowRight = (WatchImageView)findViewById(R.id.costanza_arrow_right);
        mArrowRight.setOnClickListener(this);
        mArrowLeft = (WatchImageView)findViewById(R.id.costanza_arrow_left);
        mArrowLeft.setOnClickListener(this);

        // A missing Niigata interface counts as disconnected, so the arrows start hidden and
        // disabled. The arrow fields must already be assigned here, because
        // onNiigataConnectionChange dereferences all four.
        boolean isSISConnected = false;
        NiigataInterface niigata = CameraApp.getNiigata();
        if (niigata != null) {
            isSISConnected = niigata.isConnected();
        }
        onNiigataConnectionChange(isSISConnected);
    }

    @Override
    public void onFilterClick(View v) {

        // Both are fetched again on every click and either may be null; a branch whose target is
        // null does nothing.
        NiigataInterface niigata = CameraApp.getNiigata();
        CameraManager manager = CameraApp.getManager();
        switch (v.getId()) {
            // The record button sends the stop-capture bundle, the same action onBackPressed
            // sends.
            case R.id.costanza_record_button:
                if (manager != null) {
                    manager.sendAction(CameraBundles.getStopCaptureBundle());
                }
                break;
            case R.id.costanza_arrow_up:
                if (niigata != null) {
                    // Each arrow passes its own fixed code to move, and no other value is ever
                    // sent from this screen.
                    niigata.move(40);
                }
                break;
            case R.id.costanza_arrow_down:
                if (niigata != null) {
                    niigata.move(70);
                }
                break;
            case R.id.costanza_arrow_right:
                if (niigata != null) {
                    niigata.move(20);
                }
                break;
            case R.id.costanza_arrow_left:
                if (niigata != null) {
                    niigata.move(30);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mUpdate = true;
        CameraManager manager = CameraApp.getManager();
        if (manager != null) {
            // Registering lets onCameraNotification receive the timer text updates; onPause
            // unregisters, so no updates arrive while paused.
            manager.register(this);
        }
        sendLayout();
        startTimerTask();
        // The record button stays disabled for 500 ms after each resume, so a tap landing as the
        // screen appears does not stop the capture; the re-enable runs on mHandler.
        mMovieButton.setEnabled(false);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMovieButton.setEnabled(true);
            }
        }, 500);
    }

    @Override
    protected void onTimerTask() {
        super.onTimerTask();
        // Each tick passes this control in a WeakReference, so the asynchronous frame callback
        // holds it only weakly.
        mControlManager.updateBackground(new WeakReference<ControlExtensionManaged>(this));
        if (mUpdate) {
            sendLayout();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mUpdate = false;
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
    public void onCameraNotification(int message, Object... args) {
        // For message 2000, args[0] must be a String. Every other message is ignored.
        switch (message) {
            // Recording timer text update
            case CameraNotification.NOTIFICATION_VIDEO_CAPTURE_TIME:
                if (mTimerText != null) {
                    mTimerText.setText((String)args[0]);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onBackPressed() {
        // Returns true even when no manager exists, so the back press is always consumed and never
        // handled further.
        CameraManager manager = CameraApp.getManager();
        if (manager != null) {
            manager.sendAction(CameraBundles.getStopCaptureBundle());
        }
        return true;
    }

    @Override
    public void onNiigataConnectionChange(boolean connected) {
        // INVISIBLE rather than GONE keeps the arrows' layout space, so the other views do not
        // move when the connection state changes.
        mArrowUp.setVisibility(connected ? View.VISIBLE : View.INVISIBLE);
        mArrowDown.setVisibility(connected ? View.VISIBLE : View.INVISIBLE);
        mArrowRight.setVisibility(connected ? View.VISIBLE : View.INVISIBLE);
        mArrowLeft.setVisibility(connected ? View.VISIBLE : View.INVISIBLE);

        mArrowUp.setEnabled(connected);
        mArrowDown.setEnabled(connected);
        mArrowRight.setEnabled(connected);
        mArrowLeft.setEnabled(connected);
    }

}
