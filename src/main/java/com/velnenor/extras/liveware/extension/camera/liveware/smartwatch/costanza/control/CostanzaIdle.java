/*
 * The main watch screen. Its photo and video buttons send start-capture bundles to CameraManager.
 * Four arrow buttons call move on the Niigata interface; they are shown and enabled only while it
 * reports a connection. While resumed, a timer refreshes the background through the control
 * manager's updateBackground and resends the layout while mUpdate is set. Key code 8 stops that
 * refresh and opens CostanzaList after 300 ms, clearing this control's EXTENSION_NO_HISTORY flag
 * first. onResume sets the flag back to true when the screen returns.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnovel.common.CaptureMode;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.liveware.niigata.NiigataInterface;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManaged;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManagerSmartWatch;
import com.velnenor.extras.liveware.extension.camera.liveware.util.WatchImageView;
import com.velnenor.extras.liveware.extension.camera.manager.CameraBundles;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;

import java.lang.ref.WeakReference;

/**
 * Smart Watch control for costanza
 */
public class CostanzaIdle extends ControlExtensionManaged {

    private WatchImageView mPictureButton;
    private WatchImageView mMovieButton;
    private WatchImageView mArrowUp;
    private WatchImageView mArrowDown;
    private WatchImageView mArrowRight;
    private WatchImageView mArrowLeft;

    /**
     * Sets this control's own EXTENSION_NO_HISTORY to false before starting CostanzaList. onResume
     * restores it to true, so it stays false only while the list is in front.
     */
    private Runnable mOpenMenuTask = new Runnable() {
        @Override
        public void run() {
            getIntent().putExtra("EXTENSION_NO_HISTORY", false);
            Intent intent = new Intent(mContext, CostanzaList.class);
            mControlManager.startControl(intent);
        }
    };

    /**
     * Gates the layout resend in onTimerTask. It is set in onResume and cleared in onPause and on
     * the menu key, so no layout is pushed while the menu is opening.
     */
    private boolean mUpdate = true;

    public CostanzaIdle(final String hostAppPackageName,
            ControlExtensionManagerSmartWatch controlManager, Intent intent) {
        super(hostAppPackageName, controlManager, intent);

        setContentView(R.layout.costanza_idle);

        mPictureButton = (WatchImageView)findViewById(R.id.costanza_picture_button);
        mPictureButton.setOnClickListener(this);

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

        // The connection is read once at construction. A missing Niigata interface counts as
        // disconnected and hides the arrows.
        boolean isSISConnected = false;
        NiigataInterface niigata = CameraApp.getNiigata();
        if (niigata != null) isSISConnected = niigata.isConnected();

        onNiigataConnectionChange(isSISConnected);
    }

    @Override
    public void onFilterClick(View v) {
        // Either value may be null. Each button checks only the one it needs and silently ignores
        // the click otherwise.
        NiigataInterface niigata = CameraApp.getNiigata();
        CameraManager manager = CameraApp.getManager();

        switch (v.getId()) {
            case R.id.costanza_picture_button:
                if(manager != null) {
                    Bundle bundle = CameraBundles.getStartCaptureBundle(CaptureMode.PHOTO, true);
                    // Only the photo capture bundle carries EXTRA_PREVIEW; the video bundle is
                    // sent without it.
                    bundle.putBoolean("EXTRA_PREVIEW", true);
                    manager.sendAction(bundle);
                }
                break;
            case R.id.costanza_record_button:
                if(manager != null) {
                    Bundle bundle = CameraBundles.getStartCaptureBundle(CaptureMode.VIDEO, true);
                    manager.sendAction(bundle);
                }
                break;
            case R.id.costanza_arrow_up:
                if(niigata != null) {
                    // Each arrow passes its own fixed code to move; these codes are not shared
                    // with any other line here.
                    niigata.move(40);
                }
                break;
            case R.id.costanza_arrow_down:
                if(niigata != null) {
                    niigata.move(70);
                }
                break;
            case R.id.costanza_arrow_right:
                if(niigata != null) {
                    niigata.move(20);
                }
                break;
            case R.id.costanza_arrow_left:
                if(niigata != null) {
                    niigata.move(30);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mUpdate = true;
        // Restores the flag that mOpenMenuTask cleared before opening the list.
        getIntent().putExtra("EXTENSION_NO_HISTORY", true);
        sendLayout();
        // The timer runs only between onResume and onPause, or until the menu key stops it.
        startTimerTask();
    }

    @Override
    protected void onTimerTask() {
        super.onTimerTask();

        // Each tick requests a fresh frame. The weak reference keeps a pending frame from holding
        // this control.
        mControlManager.updateBackground(new WeakReference<ControlExtensionManaged>(this));

        if(mUpdate) {
            sendLayout();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mUpdate = false;
        stopTimerTask();
    }

    @Override
    public void onViewChange() {
        sendLayout();
    }

    @Override
    public void onKey(int action, final int keyCode, final long timeStamp) {
        // The base class handles the key first, then the menu key is checked.
        super.onKey(action, keyCode, timeStamp);
        // Key code 8 opens the menu after a short delay
        if(keyCode == 8) {
            if(CameraApp.getManager() != null) {
                stopTimerTask();
                mUpdate = false;
                // Removing before posting means repeated presses open the menu once. For example,
                // presses at 0 ms and 200 ms lead to a single start at 500 ms.
                mHandler.removeCallbacks(mOpenMenuTask);
                // The menu opens only when a camera manager exists at the moment of the key press.
                mHandler.postDelayed(mOpenMenuTask, 300);
            }
        }
    }

    @Override
    public void onNiigataConnectionChange(boolean isConnected) {
        // INVISIBLE keeps the arrows' layout space. Disabling them as well stops hidden arrows
        // from accepting taps.
        mArrowUp.setVisibility(isConnected ? View.VISIBLE : View.INVISIBLE);
        mArrowDown.setVisibility(isConnected ? View.VISIBLE : View.INVISIBLE);
        mArrowRight.setVisibility(isConnected ? View.VISIBLE : View.INVISIBLE);
        mArrowLeft.setVisibility(isConnected ? View.VISIBLE : View.INVISIBLE);
        mArrowUp.setEnabled(isConnected);
        mArrowDown.setEnabled(isConnected);
        mArrowRight.setEnabled(isConnected);
        mArrowLeft.setEnabled(isConnected);
    }

}
