/*
 * Shows the screen reached after a capture: a capture-done icon for a photo, or a video-recorded
 * icon otherwise. The mode starts as the one EugeneManager holds for this control instance. A
 * CaptureMode carried in the opening intent under EXTRA_CAPTURE_MODE replaces it, so a mode in the
 * intent takes precedence. onStart sends the layout, and a tap broadcasts an intent with no
 * extras.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.eugene.control;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.widget.ImageView;

import com.elnovel.common.CaptureMode;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.liveware.eugene.ControlManaged;
import com.velnenor.extras.liveware.extension.camera.liveware.eugene.ControlManager;
import com.velnenor.extras.liveware.extension.camera.liveware.eugene.EugeneManager;
import com.velnenor.extras.liveware.extension.camera.receiver.ApplicationReceiver;

import java.io.Serializable;

/**
 * Displays the "loading" screen.
 */
public class EugeneLoading extends ControlManaged {

    /**
     * Displays the "loading" screen.
     *
     * @param controlInstanceId The controlInstanceId.
     * @param callback Callback from manager.
     * @param manager The manager.
     * @param data Data in the sent intent.
     */
    public EugeneLoading(final Context context, final String controlInstanceId,
            final Messenger callback, final ControlManager manager, final Intent data) {
        super(context, controlInstanceId, callback, manager, data);
        setContentView(R.layout.eugene_icon, true);

        CaptureMode captureMode = EugeneManager.getCaptureMode(getControlInstanceId());
        Serializable extra = data.getSerializableExtra(EugeneManager.EXTRA_CAPTURE_MODE);
        // A missing extra, or one that is not a CaptureMode, leaves the manager's mode in place.
        if (extra != null && extra instanceof CaptureMode) {
            captureMode = (CaptureMode)extra;
        }

        ImageView imageView = (ImageView)findViewById(R.id.eugene_icon);
        imageView.setImageResource(R.drawable.eugene_camera_capture_done);
        // Example: a VIDEO extra over a stored PHOTO gives the video-recorded icon, and a null
        // mode also gives it.
        imageView.setImageResource((captureMode == CaptureMode.PHOTO) ?
                R.drawable.eugene_camera_capture_done : R.drawable.eugene_camera_video_recorded);
    }

    @Override
    public void onStart() {
        super.onStart();
        sendLayout();
    }

    @Override
    public void onTap(long timeStamp) {
        Intent intent = new Intent();
        ApplicationReceiver.sendBroadcast(getContext(), intent, true);
    }
}
