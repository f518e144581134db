/*
 * Builds the idle screen for one control instance. The constructor inflates the icon layout and
 * picks a photo or video icon from the capture mode EugeneManager holds for this instance, onStart
 * sends that layout, and a tap broadcasts a start-capture request for the same mode. The mode is
 * read only once, so a later change in EugeneManager does not reach this object.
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
 * Viewer when we are idle.
 */
public class EugeneIdle extends ControlManaged {

    /**
     * Kept from construction so the tap request always matches the icon that was drawn.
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
    public EugeneIdle(final Context context, final String controlInstanceId,
            final Messenger callback, final ControlManager manager, final Intent data) {
        super(context, controlInstanceId, callback, manager, data);
        setContentView(R.layout.eugene_icon, true);

        mCaptureMode = EugeneManager.getCaptureMode(getControlInstanceId());
        ImageView imageView = (ImageView)findViewById(R.id.eugene_icon);
        // PHOTO shows the picture-ready icon; any other value, null included, shows the
        // video-ready icon.
        imageView.setImageResource((mCaptureMode == CaptureMode.PHOTO) ?
                R.drawable.eugene_camera_smartcam_picture_ready : R.drawable.eugene_camera_elnovel_video_ready);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends the layout prepared in the constructor after the base start has run.
        sendLayout();
    }

    @Override
    public void onTap(long timeStamp) {
        Intent intent = new Intent();
        intent.putExtras(CameraBundles.getStartCaptureBundle(mCaptureMode, false));
        ApplicationReceiver.sendBroadcast(getContext(), intent, true);
    }
}
