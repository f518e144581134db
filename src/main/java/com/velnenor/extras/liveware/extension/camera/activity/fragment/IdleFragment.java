package com.velnenor.extras.liveware.extension.camera.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovel.common.CaptureMode;
import com.elnovel.common.State;
import com.elnovel.common.settings.Flash;
import com.elnovel.common.settings.Zoom;
import com.elnovel.common.util.LogUtils;
import com.elnovel.common.util.ViewUtils;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.activity.ActivityOrientationEventListener;
import com.velnenor.extras.liveware.extension.camera.activity.ExtensionPrefenceActivity;
import com.velnenor.extras.liveware.extension.camera.activity.dialog.AvailableSettingsDialog;
import com.velnenor.extras.liveware.extension.camera.activity.dialog.CameraSettingsDialog;
import com.velnenor.extras.liveware.extension.camera.activity.dialog.RotatableDialogBuilder;
import com.velnenor.extras.liveware.extension.camera.activity.view.GalleryButton;
import com.velnenor.extras.liveware.extension.camera.activity.view.Zoombar;
import com.velnenor.extras.liveware.extension.camera.manager.CameraBundles;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.manager.CameraNotification;
import com.velnenor.extras.liveware.extension.camera.settings.BaseSettings;
import com.velnenor.extras.liveware.extension.camera.settings.FlashSettings;
import com.velnenor.extras.liveware.extension.camera.settings.ZoomSettings;
import com.velnenor.extras.liveware.extension.camera.util.ElnoVelUtils;

/**
 * A {@link Fragment} that displays the setting views on top of a {@link Surface}
 * .
 */
public class IdleFragment extends BaseFragment {

    /** Tag for logging. */
    private static final String LOG_TAG = IdleFragment.class.getSimpleName();

    /** View for the photo capture button. */
    private ImageView mCapturePhotoButton;

    /** View for the video capture button. */
    private ImageView mCaptureVideoButton;

    /** View for the setting button. */
    private ImageView mSettingsButton;

    /** View for the button that handles flash modes. */
    private ImageView mFlashButton;

    /** View for the self timer indication. */
    private TextView mSelftimerTextView;

    /** Self timer count down text. */
    private String mSelftimerText;

    /** Currently set zoom bar view. */
    private Zoombar mZoomView;

    /** View for the gallery, thumbnail button that shows when JPEG was taken. */
    private GalleryButton mGalleryButton;

    private ImageView mCameraFacingButton;

    private ImageView mApplicationIconButton;

    /**
     * Returns null when no manager is given, so callers must check the result.
     */
    public static BaseFragment getNewInstance(final CameraManager cameraManager) {
        BaseFragment idleFragment = null;

        if (cameraManager != null) {
            idleFragment = new IdleFragment();
            idleFragment.setCameraManager(cameraManager);
            idleFragment.setState(State.IDLE);
        }

        return idleFragment;
    }

    /**
     * Creates a new instance of this fragment.
     */
    public IdleFragment() {
        super(R.layout.activity_main);

    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.d(LOG_TAG, "onActivityCreated()");

        // Establish the photo capture button.
        mCapturePhotoButton = (ImageView) getView().findViewById(R.id.activity_capture_photo_button);
        // Every button routes through BaseFragment.onClick, so all share the 300 ms debounce
        // before reaching onFilterClick.
        mCapturePhotoButton.setOnClickListener(this);

        // Establish the video capture button.
        mCaptureVideoButton = (ImageView) getView().findViewById(R.id.activity_capture_video_button);
        mCaptureVideoButton.setOnClickListener(this);

        // Establish the camera facing button.
        mCameraFacingButton = (ImageView) getView().findViewById(R.id.activity_camera_facing_button);
        // Without a front camera the toggle is removed entirely rather than left inert.
        if (ElnoVelUtils.hasFrontalCamera()) {
            mCameraFacingButton.setOnClickListener(this);
        } else {
            mCameraFacingButton.setVisibility(View.GONE);
        }

        // Establish the setting button.
        mSettingsButton = (ImageView) getView().findViewById(R.id.activity_setting_button);
        mSettingsButton.setOnClickListener(this);

        mApplicationIconButton = (ImageView) getView().findViewById(R.id.activity_application_icon);
        mApplicationIconButton.setOnClickListener(this);

        // Establish the flash button.
        mFlashButton = (ImageView) getView().findViewById(R.id.activity_flash_setting_button);
        // Hidden until setupFlash, or a flash notification, reports flash as supported.
        mFlashButton.setVisibility(View.GONE);
        mFlashButton.setOnClickListener(this);

        // Establish the gallery button.
        mGalleryButton = (GalleryButton) getView().findViewById(R.id.activity_thumbnail_layout);
        mGalleryButton.setOnClickListener(this);

        // Establish the self timer text label.
        mSelftimerTextView = (TextView) getView().findViewById(R.id.activity_selftimer_text);

        // Update the self timer text if necessary.
        updateSelftimerText();

        // Establish the zoom bar view.
        mZoomView = (Zoombar) getView().findViewById(R.id.activity_zoom_view);
        // Starts hidden; setupZoom passes show=false, so only later zoom notifications reveal it.
        mZoomView.hide();

        // Fetch current flash from manager and set the flash button.
        setupFlash();

        // Fetch current zoom from manager and update the zoom view.
        setupZoom();

        // Applies the current orientation immediately so the controls match it before any
        // orientation event arrives. There is no orientation to apply while it is still null.
        ActivityOrientationEventListener.LayoutOrientation currentOrientation = getBaseActivity().getCurrentOrientation();
        if (currentOrientation != null) {
            onOrientationChange(currentOrientation.getValue());
        }

    }

    /**
     * Tries to fetch flash setting manager and handles an initel flash button
     * layout.
     */
    private void setupFlash() {
        if (mCameraManager != null) {
            FlashSettings flashSettings = mCameraManager.getFlashSettings();
            if (flashSettings != null) {
                boolean supported = flashSettings.isSupported();

                // If the flash if supported make sure to use current flash and
                // set corresponding image.
                onFlashChange(supported, flashSettings.getCurrent());
            }
        }
    }

    /**
     * Tries to fetch zoom setting manager and handles an initial zoom bar
     * layout.
     */
    private void setupZoom() {
        if (mCameraManager != null) {
            ZoomSettings zoomSettings = mCameraManager.getZoomSettings();
            if (zoomSettings != null) {
                /*
                 * Start zoom bar with current zoom, but keep it hidden as the
                 * camera application just started.
                 */

                // Fetch the current zoom value and set it properly in the zoom
                // bar view.
                onZoomChange(zoomSettings.getCurrent(), false);
            }
        }
    }

    @Override
    public void onFilterClick(final View view) {
        switch (view.getId()) {

            // The thumbnail image view was clicked. The button handle its
            // behavior.
            case R.id.activity_thumbnail_layout: {
                mGalleryButton.onClick(view);
                break;
            }

            // The photo capture button was clicked, the photo capture bundle to
            // the camera manager.
            case R.id.activity_capture_photo_button: {
                if (mCameraManager != null) {
                    Bundle photoAction = CameraBundles.getStartCaptureBundle(CaptureMode.PHOTO, true);
                    photoAction.putBoolean("EXTRA_PREVIEW", true);
                    mCameraManager.sendAction(photoAction);
                }
                break;
            }

            // The video capture button was clicked, send the capture video
            // bundle to the camera manager.
            case R.id.activity_capture_video_button: {
                if (mCameraManager != null) {
                    Bundle videoAction = CameraBundles.getStartCaptureBundle(CaptureMode.VIDEO, true);
                    videoAction.putBoolean("EXTRA_PREVIEW", true);
                    mCameraManager.sendAction(videoAction);
                }
                break;

            }

            // The flash setting button was pressed.
            case R.id.activity_flash_setting_button: {
                BaseSettings<?> flashSettings = mCameraManager.getFlashSettings();
                RotatableDialogBuilder builder = new CameraSettingsDialog(getActivity(), mCameraManager, flashSettings, getBaseActivity()
                        .getCurrentOrientation());
                showDialog(builder);
                break;
            }

            case R.id.activity_camera_facing_button: {
                if (mCameraManager != null) {
                    mCameraManager.sendAction(CameraBundles.getToggleCameraBundle());
                }
                break;
            }

            // The setting button was pressed.
            case R.id.activity_setting_button: {

                RotatableDialogBuilder builder = new AvailableSettingsDialog(getActivity(), mCameraManager, getBaseActivity()
                        .getCurrentOrientation());
                showDialog(builder);
                break;
            }

            // Launch preference activity.
            case R.id.activity_application_icon: {
                // NEW_TASK together with CLEAR_TASK starts the preference activity as the root of
                // its task, clearing activities already in that task.
                Intent intent = new Intent(CameraApp.getAppContext(), ExtensionPrefenceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            default:
                break;

        }

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean handled = false;

        // Only ACTION_DOWN is considered. The camera key counts as handled even when the capture
        // button is not yet set up.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {

            // Camera key triggers a photo capture.
                case KeyEvent.KEYCODE_CAMERA: {
                    if (mCapturePhotoButton != null)
                        mCapturePhotoButton.performClick();
                    handled = true;
                    break;
                }

                default:
                    break;
            }
        }

        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Remove any pending click actions.
        mHandler.removeCallbacks(this);
    }

    private void updateSelftimerText() {
        if (null != mSelftimerTextView) {
            // Null and empty text both hide the label, so setting "" clears the self timer
            // display.
            if (null == mSelftimerText || "".equals(mSelftimerText)) {
                mSelftimerTextView.setVisibility(View.GONE);
            } else {
                mSelftimerTextView.setText(mSelftimerText);
                mSelftimerTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onFlashChange(final boolean isSupported, final Flash flash) {
        if (mFlashButton != null) {
            /* Make sure that the flash button is supported. */
            if (isSupported && flash != null) {
                mFlashButton.setVisibility(View.VISIBLE);
                mFlashButton.setImageResource(flash.getResource());
            } else {
                mFlashButton.setVisibility(View.GONE);
            }

        }

    }

    private void onZoomChange(final Zoom zoom, final boolean show) {
        if (null != mZoomView && null != zoom) {
            // Shown only when requested, then hidden again after a delay.
            mZoomView.zoom(zoom.getPercentage());
            if (show) {
                mZoomView.show();
                mZoomView.hideDelayed();
            }
        }

    }

    @Override
    public void onCameraNotification(final int what, final Object... params) {
        // Codes other than those listed are ignored. Clicks are re-enabled by CAMERA_READY,
        // SELFTIMER_CAPTURE_END and PICTURE_SAVED, and disabled by CAMERA_TOGGLING. The two capture
        // starts make every child view unclickable and clear the self timer text.
        switch (what) {
            case CameraNotification.NOTIFICATION_CAMERA_READY: {
                setupFlash();
                setupZoom();
                dismissDialog();
                setClickable(true);
                break;
            }
            case CameraNotification.NOTIFICATION_CAMERA_TOGGLING: {
                dismissDialog();
                setClickable(false);
                break;
            }
            case CameraNotification.NOTIFICATION_SELFTIMER_CAPTURE_START:
            case CameraNotification.NOTIFICATION_PICTURE_CAPTURE_START: {
                dismissDialog();
                mSelftimerText = null;
                ViewUtils.setChildViewsClickable((ViewGroup) getView(), false);
                break;
            }
            case CameraNotification.NOTIFICATION_SELFTIMER_CAPTURE_TICK: {
                // Text is taken from params[1]; String.valueOf turns a null element into "null",
                // which is then displayed.
                mSelftimerText = String.valueOf(params[1]);
                updateSelftimerText();
                break;
            }
            case CameraNotification.NOTIFICATION_SELFTIMER_CAPTURE_END:
            case CameraNotification.NOTIFICATION_PICTURE_SAVED: {
                mSelftimerText = "";
                updateSelftimerText();
                mHandler.post(this);
                break;
            }
            case CameraNotification.NOTIFICATION_SETTINGS_FLASH_CHANGE: {
                // For FLASH_CHANGE, params[0] is the Boolean support flag and params[1] the Flash.
                // A wrong type throws ClassCastException, and a null flag throws
                // NullPointerException on unboxing.
                final Flash flash = (Flash) params[1];
                final boolean supported = (Boolean) params[0];
                onFlashChange(supported, flash);
                break;
            }
            case CameraNotification.NOTIFICATION_SETTINGS_ZOOM_CHANGE: {
                // For ZOOM_CHANGE the order is reversed: params[0] is the Zoom and params[1] the
                // Boolean show flag.
                final Zoom zoom = (Zoom) params[0];
                final boolean showZoom = (Boolean) params[1];
                onZoomChange(zoom, showZoom);
                break;
            }
            default: {
                break;
            }
        }

    }

    @Override
    public void onOrientationChange(final int orientation) {
        super.onOrientationChange(orientation);

        // Each control is rotated on its own, so the layout itself keeps its placement. Any
        // control added later must be listed here to follow orientation.
        ViewUtils.setViewsRotation(orientation, mCameraFacingButton, mCapturePhotoButton, mCaptureVideoButton, mFlashButton, mSettingsButton,
                mGalleryButton, mSelftimerTextView, mApplicationIconButton, mZoomView);
    }

    /**
     * Should be called when media store changes.
     */
    public void notifyMediaStoreChange() {
        // If possible; hide the gallery button.
        if (mGalleryButton != null) {
            mGalleryButton.setVisibility(View.GONE);
        }
    }
}
