/*
 * Builds the ready-to-start screen for one control instance. The constructor reads this instance's
 * capture mode from EugeneManager once, shows the picture or video start icon for it, and keeps
 * the mode. onStart sends the layout, and a tap broadcasts a start-capture request for the kept
 * mode. It differs from the idle screen only in the icons it shows.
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
import com.velnenor.extras.liveware.extension.camera.manager.CameraBundles;
import com.velnenor.extras.liveware.extension.camera.receiver.ApplicationReceiver;

/**
 * Viewer when we are ready to start.
 */
public class EugeneStart extends ControlManaged {

    /**
     * Fixed at construction, so onTap does not see a later mode change in EugeneManager.
     */
    private final CaptureMode mCaptureMode;

    /**
     * Creates the layout.
     *
     * @param context Used to get resources.
     * @param controlInstanceId The controlInstanceId.
     * @param callback Callback from manager.
     * @param manager The manager.
     * @param data Data in the sent intent.
     */
    public EugeneStart(final Context context, final String controlInstanceId,
            final Messenger callback, final ControlManager manager, final Intent data) {
        super(context, controlInstanceId, callback, manager, data);
        setContentView(R.layout.eugene_icon, true);

        mCaptureMode = EugeneManager.getCaptureMode(getControlInstanceId());
        ImageView imageView = (ImageView)findViewById(R.id.eugene_icon);
        // PHOTO picks the picture icon; VIDEO, or a null mode, picks the video icon.
        imageView.setImageResource((mCaptureMode == CaptureMode.PHOTO) ?
                R.drawable.eugene_camera_smartcam_picture : R.drawable.eugene_camera_elnovel_video);
    }

    @Override
    public void onStart() {
        super.onStart();
        sendLayout();
    }

    @Override
    public void onTap(long timeStamp) {
        Intent intent = new Intent();
        // This is the same request the idle screen sends on a tap, built from the stored mode.
        intent.putExtras(CameraBundles.getStartCaptureBundle(mCaptureMode, false));
        ApplicationReceiver.sendBroadcast(getContext(), intent, true);
    }
}
