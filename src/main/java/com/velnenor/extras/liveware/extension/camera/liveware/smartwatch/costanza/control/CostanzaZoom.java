/*
 * Drives the watch zoom screen: a label shows the current zoom name, and two buttons step the zoom
 * in or out through the camera manager's ZoomSettings. The label is not updated by the buttons.
 * When a NOTIFICATION_SETTINGS_ZOOM_CHANGE notification arrives, the current zoom is read back
 * from the settings and the label is refreshed. Resume and pause register and unregister for
 * notifications and start and stop a timer task, which refreshes the background and resends the
 * layout while mUpdate is true. Key code 8 stops updates and opens CostanzaList after a short
 * delay. A camera-ready notification sends the control manager back.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.control;

import android.content.Intent;
import android.view.View;

import com.elnovel.common.settings.Zoom;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.listener.OnCameraNotificationListener;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManaged;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManagerSmartWatch;
import com.velnenor.extras.liveware.extension.camera.liveware.util.WatchImageView;
import com.velnenor.extras.liveware.extension.camera.liveware.util.WatchTextView;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.manager.CameraNotification;
import com.velnenor.extras.liveware.extension.camera.settings.ZoomSettings;

import java.lang.ref.WeakReference;

public class CostanzaZoom extends ControlExtensionManaged implements OnCameraNotificationListener {

    /**
     * Set true on resume and cleared only by the key-8 handler; onPause leaves it unchanged and
     * stops the timer task.
     */
    private boolean mUpdate = true;
    private WatchTextView mZoomText;
    private WatchImageView mZoomInButton;
    private WatchImageView mZoomOutButton;
    /**
     * A single shared instance, so removeCallbacks can cancel a pending run before a new one is
     * posted.
     */
    private Runnable mOpenMenuTask = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(mContext, CostanzaList.class);
            mControlManager.startControl(intent);
        }
    };

    public CostanzaZoom(String hostAppPackageName,
            ControlExtensionManagerSmartWatch controlManager, Intent intent) {
        super(hostAppPackageName, controlManager, intent);
        setContentView(R.layout.costanza_zoom);

        mZoomText = (WatchTextView)findViewById(R.id.costanza_zoom_text);
        // If the manager, the settings or the current zoom is null, the label keeps the text from
        // the layout.
        CameraManager manager = CameraApp.getManager();
        if (manager != null) {
            ZoomSettings settings = manager.getZoomSettings();
            if (settings != null) {
                Zoom zoom = settings.getCurrent();
                if (zoom != null) {
                    mZoomText.setText(zoom.getNameCostanza());
                }
            }
        }

        mZoomInButton = (WatchImageView)findViewById(R.id.costanza_zoom_in_button);
        mZoomInButton.setOnClickListener(this);
        mZoomOutButton = (WatchImageView)findViewById(R.id.costanza_zoom_out_button);
        mZoomOutButton.setOnClickListener(this);
    }

    @Override
    public void onFilterClick(View v) {
        CameraManager manager = CameraApp.getManager();

        switch (v.getId()) {
            case R.id.costanza_zoom_in_button:
                if (manager != null) {
                    ZoomSettings settings = manager.getZoomSettings();
                    if (settings != null) {
                        // The label is refreshed later, in onCameraNotification, and not here.
                        settings.stepZoomIn();
                    }
                }
                break;
            case R.id.costanza_zoom_out_button:
                if (manager != null) {
                    ZoomSettings settings = manager.getZoomSettings();
                    if (settings != null) {
                        settings.stepZoomOut();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CameraManager manager = CameraApp.getManager();
        if (manager != null) {
            manager.register(this);
        }
        mUpdate = true;

        // Puts EXTENSION_NO_HISTORY on this control's own intent on every resume. It is the same
        // extra that ControlManagerSmartWatch1 sets on the intents it creates.
        getIntent().putExtra("EXTENSION_NO_HISTORY", true);

        sendLayout();
        startTimerTask();
    }

    @Override
    protected void onTimerTask() {
        super.onTimerTask();
        mControlManager.updateBackground(new WeakReference<ControlExtensionManaged>(this));
        if (mUpdate) {
            sendLayout();
        }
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
    public void onKey(int action, int keyCode, long timeStamp) {
        super.onKey(action, keyCode, timeStamp);

        // Key code 8 opens the menu list
        if (keyCode == 8) {
            // The manager is only a guard here: without one, key 8 does nothing.
            final CameraManager manager = CameraApp.getManager();
            if (manager != null) {
                // Stopping the timer and clearing mUpdate stops layout pushes before the list
                // opens. Removing the pending task first means several key-8 presses within 300 ms
                // open the list only once.
                stopTimerTask();
                mUpdate = false;
                mHandler.removeCallbacks(mOpenMenuTask);
                mHandler.postDelayed(mOpenMenuTask, 300);
            }
        }
    }

    @Override
    public void onCameraNotification(int message, Object... args) {
        switch (message) {
            // Zoom level changed
            case CameraNotification.NOTIFICATION_SETTINGS_ZOOM_CHANGE:
                // The new level is read back from the settings, not from args.
                CameraManager manager = CameraApp.getManager();
                if (manager != null) {
                    ZoomSettings settings = manager.getZoomSettings();
                    if (settings != null) {
                        // Each null link leaves the label showing the previous zoom name.
                        Zoom zoom = settings.getCurrent();
                        if (zoom != null) {
                            if (mZoomText != null) {
                                mZoomText.setText(zoom.getNameCostanza());
                            }
                        }
                    }
                }
                break;
            case CameraNotification.NOTIFICATION_CAMERA_READY:
                // A camera-ready notification makes the control manager leave this screen, and the
                // switch then falls into default.
                mControlManager.onBack();
            default:
                break;
        }
    }
}
