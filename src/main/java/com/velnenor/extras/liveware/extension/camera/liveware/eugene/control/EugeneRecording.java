/*
 * Shows the recording screen: a fixed recording icon with the recording label made visible in the
 * icon layout. onStart sends the layout, and a tap broadcasts a start-capture request whose mode
 * is always VIDEO.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.eugene.control;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovel.common.CaptureMode;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.liveware.eugene.ControlManaged;
import com.velnenor.extras.liveware.extension.camera.liveware.eugene.ControlManager;
import com.velnenor.extras.liveware.extension.camera.manager.CameraBundles;
import com.velnenor.extras.liveware.extension.camera.receiver.ApplicationReceiver;

/**
 * Viewer when we are recording.
 */
public class EugeneRecording extends ControlManaged {

    /**
     * Creates the layout.
     *
     * @param context Used to get resources.
     * @param controlInstanceId The controlInstanceId.
     * @param callback Callback from manager.
     * @param manager The manager.
     * @param data Data in the sent intent.
     */
    public EugeneRecording(final Context context, final String controlInstanceId,
            final Messenger callback, final ControlManager manager, final Intent data) {
        super(context, controlInstanceId, callback, manager, data);
        setContentView(R.layout.eugene_icon, true);

        ((ImageView)findViewById(R.id.eugene_icon))
                .setImageResource(R.drawable.eugene_camera_recording);

        TextView textView = (TextView)findViewById(R.id.eugene_text);
        textView.setText(R.string.CPSC_EUGENE_RECORDING_LABEL);
        // The text view is switched to visible here, so the label appears on this screen whatever
        // visibility the shared layout gives it.
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends the layout built in the constructor after the base start has run.
        sendLayout();
    }

    @Override
    public void onTap(final long timeStamp) {
        Intent intent = new Intent();
        // Unlike the idle and start screens, the mode is fixed to VIDEO rather than read from
        // EugeneManager for this control instance.
        intent.putExtras(CameraBundles.getStartCaptureBundle(CaptureMode.VIDEO, false));
        ApplicationReceiver.sendBroadcast(getContext(), intent, true);
    }
}
