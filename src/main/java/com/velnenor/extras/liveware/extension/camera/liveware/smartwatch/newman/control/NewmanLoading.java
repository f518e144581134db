package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.control;

import android.content.Intent;
import android.view.View;

import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManaged;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManagerSmartWatch;

/**
 * The loading screen.
 */
public class NewmanLoading extends ControlExtensionManaged {

    /**
     * This is the smartwatch extension which is basically free of boilerplate extension code.
     * 
     * @param hostAppPackageName Package name of host application.
     * @param controlManager the manager for the smartwatch
     * @param intent the parent intent.
     */
    public NewmanLoading(String hostAppPackageName,
            ControlExtensionManagerSmartWatch controlManager, Intent intent) {
        super(hostAppPackageName, controlManager, intent);
        setContentView(R.layout.newman_loading);
    }

    @Override
    public void onFilterClick(View v) {
        // nothing
    }

    @Override
    public void onResume() {
        super.onResume();
        // The layout is sent first so the watch shows loading. The state request is then repeated
        // on every resume.
        sendLayout();
        CameraApp.requestState();
    }

    @Override
    public void onViewChange() {
        sendLayout();
    }

}
