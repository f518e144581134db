/*
 * Shows the recording screen: the elapsed time, a stop button, a disabled photo button and a zoom
 * bar. Camera notifications drive the timer text and the zoom bar. The video button, or the camera
 * key through the same click, asks the camera manager to stop capture. mCurrentTime starts at
 * "00:00" and keeps the latest time text, which onActivityCreated puts back on the rebuilt view.
 */
package com.velnenor.extras.liveware.extension.camera.activity.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovel.common.State;
import com.elnovel.common.settings.Zoom;
import com.elnovel.common.util.LogUtils;
import com.elnovel.common.util.ViewUtils;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.activity.ActivityOrientationEventListener;
import com.velnenor.extras.liveware.extension.camera.activity.view.Zoombar;
import com.velnenor.extras.liveware.extension.camera.manager.CameraBundles;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.manager.CameraNotification;
import com.velnenor.extras.liveware.extension.camera.settings.ZoomSettings;

/**
 * This fragment handles the UI task for the Recording activity.
 * This activity shows the following:
 * Time lapsed for recording.
 * Control button to stop the recording.
 */
public class RecordingFragment extends BaseFragment implements View.OnClickListener {

    private static final String LOG_TAG = RecordingFragment.class.getSimpleName();

    private ImageView mCapturePhotoButton;
    private ImageView mCaptureVideoButton;
    private View mRecordTimerLayout;
    private TextView mRecordTimerTextView;
    private Zoombar mZoomView;
    private String mCurrentTime;

    /**
     * Returns null without a camera manager, so callers must check the result.
     */
    public static BaseFragment getNewInstance(CameraManager cameraManager) {
        BaseFragment recordingFragment = null;
        if (cameraManager != null) {
            recordingFragment = new RecordingFragment();
            recordingFragment.setCameraManager(cameraManager);
            recordingFragment.setState(State.RECORDING);
        }
        return recordingFragment;
    }

    public RecordingFragment() {
        super(R.layout.activity_recording);
        // Kept in a field so a rebuilt view shows the last known time instead of a blank timer.
        mCurrentTime = "00:00";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.d(LOG_TAG, "onActivityCreated()");

        mCapturePhotoButton = (ImageView) getView().findViewById(R.id.activity_capture_photo_button);
        // Photo capture is unavailable while recording, so the button shows a disabled icon and
        // ignores taps.
        mCapturePhotoButton.setImageResource(R.drawable.cam_capture_button_photo_disabled_icn);
        mCapturePhotoButton.setClickable(false);

        mCaptureVideoButton = (ImageView) getView().findViewById(R.id.activity_capture_video_button);
        mCaptureVideoButton.setImageResource(R.drawable.capture_recording_land_small);
        mCaptureVideoButton.setOnClickListener(this);

        mRecordTimerLayout = getView().findViewById(R.id.activity_record_timer_landscape);
    	
        mRecordTimerTextView = (TextView) getView().findViewById(R.id.activity_record_text);

        mZoomView = (Zoombar) getView().findViewById(R.id.activity_zoom_view);
        // Stays hidden until a zoom change arrives with show set to true.
        mZoomView.setVisibility(View.GONE);

        updateRecordTime(mCurrentTime);

        if (mCameraManager != null) {
            ZoomSettings zoomSettings = mCameraManager.getZoomSettings();
            // Passing false syncs the bar to the current zoom level without showing it.
            if (zoomSettings != null) onZoomChange(zoomSettings.getCurrent(), false);
        }

        ActivityOrientationEventListener.LayoutOrientation currentOrientation = getBaseActivity().getCurrentOrientation();
        if (currentOrientation != null) {
            onOrientationChange(currentOrientation.getValue());
        }
    }

    @Override
    public void onFilterClick(View view) {
        switch (view.getId()) {
            case R.id.activity_capture_video_button:
                if (mCameraManager != null) {
                    // The click only asks the camera manager to stop capture; nothing in this
                    // fragment changes on the click itself.
                    mCameraManager.sendAction(CameraBundles.getStopCaptureBundle());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Null text is ignored, so the last time stays on screen.
     */
    private void updateRecordTime(String text) {
        if (text != null) {
            mCurrentTime = text;
            mRecordTimerTextView.setText(mCurrentTime);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_CAMERA:
                    if (mCaptureVideoButton != null) {
                        // The camera key goes through the same path as tapping stop. The key
                        // counts as handled even when the button is null.
                        mCaptureVideoButton.performClick();
                    }
                    handled = true;
                    break;
                default:
                    break;
            }
        }
        return handled;
    }

    @Override
    public void onCameraNotification(int notificationType, Object... extras) {
        // VIDEO_CAPTURE_TIME expects a String at extras[0]. ZOOM_CHANGE expects a Zoom at extras[0]
        // and a non-null Boolean at extras[1], since it is unboxed.
        switch (notificationType) {
            // Recording time update
            case CameraNotification.NOTIFICATION_VIDEO_CAPTURE_TIME:
                updateRecordTime((String) extras[0]);
                break;
            // Zoom change
            case CameraNotification.NOTIFICATION_SETTINGS_ZOOM_CHANGE:
                // Example: extras of a Zoom and Boolean.TRUE update the bar level, show the bar,
                // then hide it after a delay.
                onZoomChange((Zoom) extras[0], (Boolean) extras[1]);
                break;
            default:
                break;
        }
    }

    @Override
    public void onOrientationChange(int degrees) {
        super.onOrientationChange(degrees);
        // All four views rotate together, including the hidden zoom bar, so it appears upright
        // when shown.
        ViewUtils.setViewsRotation(degrees, mCaptureVideoButton, mRecordTimerLayout,
                mCapturePhotoButton, mZoomView);
    }

    /**
     * The zoom percentage sets the bar level. When show is true, the bar appears and hides itself
     * after a delay; when false, only the level changes. A null bar or zoom does nothing.
     */
    private void onZoomChange(Zoom zoom, boolean show) {
        if (mZoomView != null && zoom != null) {
            mZoomView.zoom(zoom.getPercentage());
            if (show) {
                mZoomView.show();
                mZoomView.hideDelayed();
            }
        }
    }
}
