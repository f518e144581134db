package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.control;

import android.content.Intent;
import android.view.View;

import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManaged;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManagerSmartWatch;

/**
 * The pending permission screen.
 */
public class NewmanPendingPermission extends ControlExtensionManaged {

    /**
     * This is the smartwatch extension which is basically free of boilerplate extension code.
     * 
     * @param hostAppPackageName Package name of host application.
     * @param controlManager the manager for the smartwatch
     * @param intent the parent intent.
     */
    public NewmanPendingPermission(String hostAppPackageName,
            ControlExtensionManagerSmartWatch controlManager, Intent intent) {
        super(hostAppPackageName, controlManager, intent);
        setContentView(R.layout.newman_pending_permission);
    }

    @Override
    public void onFilterClick(View v) {
        // nothing
    }

    @Override
    public void onResume() {
        super.onResume();
        // The layout is sent before requesting state, and the request repeats on every resume
        // while permission is pending.
        sendLayout();
        CameraApp.requestState();
    }

    @Override
    public void onViewChange() {
        sendLayout();
    }

}
