/*
 * Decides which screen the camera extension shows on the SWR30 and switches between screens as the
 * camera changes state. It picks the first screen from permission and recording state, turns each
 * camera notification into an intent for a matching control, and starts that control unless it is
 * already showing. It also draws a preview icon from the saved capture mode, and it restarts from
 * the first screen when ACTION_EUGENE_UPDATE is broadcast. onStart and onStop register and
 * unregister this manager with the camera manager and the close receiver, after the base class has
 * done its own receiver and control work.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.eugene;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnovel.common.CaptureMode;
import com.elnovel.common.settings.Selftimer;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.listener.OnCameraNotificationListener;
import com.velnenor.extras.liveware.extension.camera.listener.OnCloseApplicationListener;
import com.velnenor.extras.liveware.extension.camera.liveware.eugene.control.EugeneIdle;
import com.velnenor.extras.liveware.extension.camera.liveware.eugene.control.EugeneLoading;
import com.velnenor.extras.liveware.extension.camera.liveware.eugene.control.EugenePendingPermission;
import com.velnenor.extras.liveware.extension.camera.liveware.eugene.control.EugeneRecording;
import com.velnenor.extras.liveware.extension.camera.liveware.eugene.control.EugeneSelftimer;
import com.velnenor.extras.liveware.extension.camera.liveware.eugene.control.EugeneStart;
import com.velnenor.extras.liveware.extension.camera.manager.CameraFactory;
import com.velnenor.extras.liveware.extension.camera.manager.CameraIntents;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.manager.CameraNotification;
import com.velnenor.extras.liveware.extension.camera.persistence.SharedPreferencesHelper;
import com.velnenor.extras.liveware.extension.camera.receiver.CloseApplicationReceiver;
import com.velnenor.permissiondialog.manager.PermissionHelper;

/**
 * Eugene control manager.
 */
public class EugeneManager extends ControlManager implements OnCameraNotificationListener, OnCloseApplicationListener {

    /**
     * Key under which EugeneLoading receives PHOTO or VIDEO; onCameraNotification fills it in from
     * the notification that triggered the loading screen.
     */
    public static final String EXTRA_CAPTURE_MODE = "EXTRA_CAPTURE_MODE";

    /**
     * Constant LOG_TAG set to the class simple name.
     */
    private static final String LOG_TAG = EugeneManager.class.getSimpleName();

    /**
     * Built with this manager as its OnCloseApplicationListener, so onCloseApplication runs when
     * it receives a close request; it is registered in onStart and unregistered in onStop.
     */
    private CloseApplicationReceiver mCloseApplicationReceiver = new CloseApplicationReceiver(this);

    /**
     * EugeneManager handler used for posting messages on the current or main thread.
     */
    private final Handler mHandler = new Handler((Looper.myLooper() != null) ? Looper.myLooper()
            : Looper.getMainLooper());

    /**
     * Constructor for this manager.
     * 
     * @param context The context.
     * @param controlInstanceId The current unique ID.
     * @param messenger The messenger.
     */
    public EugeneManager(final Context context, final String controlInstanceId,
            final Messenger messenger) {
        // No control exists yet; the base onStart creates the first one from getIntialControl when
        // mCurrentControl is still null.
        super(context, controlInstanceId, messenger);
    }

    @Override
    public Intent getIntialControl() {
        // Checks run in priority order: missing permissions always win, then a running video
        // capture, and otherwise the start screen.
        final PermissionHelper permissionHelper = new PermissionHelper(getContext());
        Class<?> clazz;
        if (!permissionHelper.isAllPermissionsGranted(CameraApp.getPermissions())) {
            clazz = EugenePendingPermission.class;
        } else {
            clazz = EugeneStart.class;
            final CameraManager manager = CameraFactory.getInstance();
            // The camera must be ready and capturing VIDEO; for example, if video capture is
            // running when the watch reconnects, it opens on EugeneRecording instead of
            // EugeneStart.
            if (manager.isReady() && manager.isCapturing(CaptureMode.VIDEO)) {
                clazz = EugeneRecording.class;
            }
        }
        return new Intent(getContext(), clazz);
    }

    /**
     * Create a default preview image
     * 
     * @return The bitmap.
     */
    @Override
    public Bitmap getPreviewImage() {
        // Shortest side as width and longest as height gives a portrait canvas, which matches the
        // true portrait flag passed to renderView below.
        final int width = getDisplayShortest();
        final int height = getDisplayLongest();

        // The root layout which will be positioned and rendered to the SWR30
        FrameLayout rootLayout = new FrameLayout(getContext());
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        rootLayout.measure(View.MeasureSpec.EXACTLY | width, View.MeasureSpec.EXACTLY | height);
        rootLayout.layout(0, 0, width, height);

        // The relative layout which will hold the current view in the center of the rootLayout
        RelativeLayout layoutHolder = new RelativeLayout(rootLayout.getContext());
        layoutHolder.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // The icon layout is inflated into the holder, and the holder is then attached to the root
        // so the view has a parent laid out at the display size.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.eugene_icon, layoutHolder);
        layout.measure(width, height);
        layout.layout(0, 0, width, height);

        rootLayout.addView(layoutHolder);

        // Setups correctly the icon depending on ahead set mode
        CaptureMode captureMode = getCaptureMode(getControlInstanceId());

        // PHOTO shows the picture drawable; any other mode, which getCaptureMode can only return
        // as VIDEO, shows the video drawable.
        ImageView icon = (ImageView) layout.findViewById(R.id.eugene_icon);
        icon.setImageResource(captureMode == CaptureMode.PHOTO ? R.drawable.eugene_camera_smartcam_picture
                : R.drawable.eugene_camera_elnovel_video);

        return renderView(layout, true);
    }

    /**
     * Create and start the initial control
     */
    @Override
    public void onStart() {
        // The base onStart registers the ACTION_EUGENE_UPDATE filter and starts the initial
        // control if none is current; only after that does the manager subscribe to camera
        // notifications.
        super.onStart();
        mCloseApplicationReceiver.register();
        CameraManager manager = CameraFactory.getInstance();
        // Registering makes the camera manager call onCameraNotification; onStop must unregister,
        // or notifications would keep switching controls after this manager stops.
        manager.register(this);
        // disable auto stop
        setAutoStopMode(0);
    }

    /**
     * Stop the control
     */
    @Override
    public void onStop() {
        super.onStop();
        CameraManager manager = CameraFactory.getInstance();
        manager.unregister(this);
        // The close broadcast goes out before this receiver unregisters and is tagged with this
        // class's simple name.
        mCloseApplicationReceiver.sendBroadcast(getClass().getSimpleName());
        mCloseApplicationReceiver.unregister();
    }

    @Override
    public int getDisplayLongest() {
        // Both display sizes come from dimension resources, and ControlManaged.setContentView uses
        // them to size each control's layout.
        return CameraApp.getResDimen(R.dimen.swr30_display_size_longest);
    }

    @Override
    public int getDisplayShortest() {
        return CameraApp.getResDimen(R.dimen.swr30_display_size_shortest);
    }

    @Override
    public void onCameraNotification(final int what, final Object... params) {
        // Each notification is posted to the handler, so control switches run on that handler's
        // looper and not on the thread that sent the notification; what and params are read inside
        // the runnable.
        mHandler.post(new Runnable() {
            /**
             * Handle camera notification based on message id.
             * {@inheritDoc}
             */
            @Override
            public void run() {
                Intent intent = null;
                switch (what) {
                    // Ready, saved, failed or no-preview captures, and the end of a video, all
                    // return the watch to the idle screen.
                    case CameraNotification.NOTIFICATION_CAMERA_READY:
                    case CameraNotification.NOTIFICATION_PICTURE_SAVED:
                    case CameraNotification.NOTIFICATION_PICTURE_CAPTURE_FAIL:
                    case CameraNotification.NOTIFICATION_PICTURE_CAPTURE_NO_PREVIEW:
                    case CameraNotification.NOTIFICATION_VIDEO_CAPTURE_END: {
                        intent = new Intent(getContext(), EugeneIdle.class);
                        break;
                    }
                    case CameraNotification.NOTIFICATION_CAMERA_RELEASE:
                    case CameraNotification.NOTIFICATION_CAMERA_RELEASING: {
                        intent = new Intent(getContext(), EugeneStart.class);
                        break;
                    }
                    case CameraNotification.NOTIFICATION_PICTURE_TAKEN:
                    case CameraNotification.NOTIFICATION_VIDEO_CAPTURE_STOPPING: {
                        intent = new Intent(getContext(), EugeneLoading.class);
                        // A picture taken starts loading in photo mode and a video stopping in
                        // video mode.
                        intent.putExtra(EXTRA_CAPTURE_MODE,
                                what == CameraNotification.NOTIFICATION_PICTURE_TAKEN
                                        ? CaptureMode.PHOTO : CaptureMode.VIDEO);
                        break;
                    }
                    case CameraNotification.NOTIFICATION_SELFTIMER_CAPTURE_START:
                    case CameraNotification.NOTIFICATION_SELFTIMER_CAPTURE_TICK: {
                        // params[0] must hold a Selftimer for these two notifications; when its
                        // type is "SELFTIME_OFF", no intent is made and the current screen stays.
                        Selftimer selftime = (Selftimer) params[0];
                        if (!"SELFTIME_OFF".equals(selftime.getType())) {
                            intent = new Intent(getContext(), EugeneSelftimer.class);
                            intent.putExtra(CameraIntents.EXTRA_SELFTIME, selftime.getType());
                        }
                        break;
                    }
                    case CameraNotification.NOTIFICATION_VIDEO_CAPTURE_START:
                    case CameraNotification.NOTIFICATION_VIDEO_CAPTURE_TIME: {
                        intent = new Intent(getContext(), EugeneRecording.class);
                        break;
                    }
                    default:
                        break;
                }

                // hasSameClassName returns false when there is no current control, so the first
                // notification always starts a control. For example, each
                // NOTIFICATION_VIDEO_CAPTURE_TIME while EugeneRecording is showing is skipped
                // instead of rebuilding the screen.
                if (intent != null
                        && !ControlManager.hasSameClassName((ControlManaged) mCurrentControl, intent)) {
                    startControl(intent);
                }
            }
        });

    }
    
    /* (non-Javadoc)
     * @see com.velnenor.extras.liveware.extension.camera.listener.OnCloseApplicationListener#onCloseApplication()
     */
    @Override
    public void onCloseApplication() {
        // A close request from the receiver asks the host to stop this control, which leads to
        // onStop and the clean-up done there.
        requestStop();
    }

    /**
     * Figure out by persistence preference values the action to be done.
     * 
     * @return default photo capture if nothing was found in persistence
     */
    public static final CaptureMode getCaptureMode(final String instanceId) {

        final Resources resources = CameraApp.getAppContext().getResources();

        // PHOTO is the result unless the saved value equals the video key exactly. A missing
        // preference (null) or an unknown string also gives PHOTO.
        CaptureMode mode = CaptureMode.PHOTO;
        final String selected = SharedPreferencesHelper.getString(instanceId,
                resources.getString(R.string.key_eugene_preference_capture), null);

        if (TextUtils.equals(resources.getString(R.string.key_eugene_preference_photo), selected)) {
            mode = CaptureMode.PHOTO;
        } else if (TextUtils.equals(resources.getString(R.string.key_eugene_preference_video), selected)) {
            mode = CaptureMode.VIDEO;
        }
        return mode;
    }

    @Override
    protected IntentFilter registerIntentFilter() {
        // The base ControlManager registers this filter in onStart and removes it in onStop;
        // matching broadcasts reach handleBroadcast below.
        return new IntentFilter(ACTION_EUGENE_UPDATE);
    }

    /**
     * Broadcasted action to update the layout
     */
    public static final String ACTION_EUGENE_UPDATE = "ACTION_EUGENE_UPDATE";

    @Override
    protected void handleBroadcast(final Intent intent) {
        // no need to navigate back here, just set the initial control again
        if (TextUtils.equals(intent.getAction(), ACTION_EUGENE_UPDATE)) {
            // The initial control is worked out again and always started, even if it has the same
            // class as the current one, because startControl closes the current control first and
            // stores its intent as the previous control.
            startControl(getIntialControl());
        }
    }
}
