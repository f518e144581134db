/*
 * Shows the self-timer countdown icon chosen from the EXTRA_SELFTIME string in the control's
 * intent. Only the 2-second and 5-second values set an image; any other value leaves the layout's
 * own icon. No tap handling is overridden here, and onStart sends the layout.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.eugene.control;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.widget.ImageView;

import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.liveware.eugene.ControlManaged;
import com.velnenor.extras.liveware.extension.camera.liveware.eugene.ControlManager;
import com.velnenor.extras.liveware.extension.camera.manager.CameraIntents;

/**
 * Viewer when we are counting down the selftimer.
 */
public class EugeneSelftimer extends ControlManaged {

    /**
     * Creates the layout.
     *
     * @param controlInstanceId The controlInstanceId.
     * @param callback Callback from manager.
     * @param manager The manager.
     * @param data Data in the sent intent.
     */
    public EugeneSelftimer(final Context context, final String controlInstanceId,
            final Messenger callback, final ControlManager manager, final Intent data) {
        super(context, controlInstanceId, callback, manager, data);
        setContentView(R.layout.eugene_icon, true);

        String value = getIntent().getStringExtra(CameraIntents.EXTRA_SELFTIME);
        if (value == null) {
            // A missing extra falls back to the off value, which matches neither branch below.
            value = "SELFTIME_OFF";
        }

        ImageView imageView = (ImageView)findViewById(R.id.eugene_icon);
        // Comparisons run on the string literal: "SELFTIME_2_SECONDS" selects the 2-second icon,
        // "SELFTIME_5_SECONDS" the 5-second one, and "SELFTIME_OFF" sets nothing.
        if ("SELFTIME_2_SECONDS".equals(value)) {
            imageView.setImageResource(R.drawable.eugene_camera_2sec);
        } else if ("SELFTIME_5_SECONDS".equals(value)) {
            imageView.setImageResource(R.drawable.eugene_camera_5sec);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        sendLayout();
    }
}
