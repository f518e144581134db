/*
 * Shows a pending-permission message on the watch and resends it on resume and on view changes,
 * asking CameraApp for the camera state on each resume. A tap on the message sends an
 * ApplicationReceiver broadcast with an empty Intent.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.control;

import android.content.Intent;
import android.view.View;

import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManaged;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManagerSmartWatch;
import com.velnenor.extras.liveware.extension.camera.receiver.ApplicationReceiver;

public class CostanzaPendingPermission extends ControlExtensionManaged {

    public CostanzaPendingPermission(String hostAppPackageName, ControlExtensionManagerSmartWatch controlExtensionManager, Intent intent) {
        super(hostAppPackageName, controlExtensionManager, intent);
        // Load the view
        setContentView(R.layout.costanza_pending_permissions);
        // The message fills the screen, so a tap anywhere reaches onFilterClick.
        findViewById(R.id.costanza_pending_permission_text).setOnClickListener(this);
    }

    @Override
    public void onViewChange() {
        sendLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        sendLayout();
        // Requested on every resume, so the state is asked for again each time this screen
        // returns.
        CameraApp.requestState();
    }

    @Override
    public void onFilterClick(View view) {
        // Ignores which view was clicked, since the message text is the only view given this
        // listener.
        ApplicationReceiver.sendBroadcast(mContext, new Intent(), true);
    }
}
