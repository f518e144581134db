package com.velnenor.extras.liveware.extension.camera.liveware.eugene.control;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.liveware.eugene.ControlManaged;
import com.velnenor.extras.liveware.extension.camera.liveware.eugene.ControlManager;
import com.velnenor.extras.liveware.extension.camera.receiver.ApplicationReceiver;

/**
 * Viewer when deamon is pending permissions.
 */
public class EugenePendingPermission extends ControlManaged {

    /**
     * Creates the layout.
     *
     * @param context Used to get resources.
     * @param controlInstanceId The controlInstanceId.
     * @param callback Callback from manager.
     * @param manager The manager.
     * @param data Data in the sent intent.
     */
    public EugenePendingPermission(final Context context, final String controlInstanceId,
            final Messenger callback, final ControlManager manager, final Intent data) {
        super(context, controlInstanceId, callback, manager, data);
        // The icon and text lookups below read from this layout, so it must be set first.
        setContentView(R.layout.eugene_icon, true);

        ((ImageView)findViewById(R.id.eugene_icon))
                .setImageResource(R.drawable.icon_permissions_eugene);

        TextView textView = (TextView)findViewById(R.id.eugene_text);
        // Only this screen and the recording screen show eugene_text. Here it is centred and made
        // visible explicitly.
        textView.setText(R.string.ERROR_EUGENE_CHECK_PERMISSIONS);
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends the icon and message layout once started.
        sendLayout();
    }

    @Override
    public void onTap(final long timeStamp) {
        Intent intent = new Intent();
        // A tap broadcasts an intent with no extras. It does not check permissions itself.
        ApplicationReceiver.sendBroadcast(getContext(), intent, true);
    }
}
