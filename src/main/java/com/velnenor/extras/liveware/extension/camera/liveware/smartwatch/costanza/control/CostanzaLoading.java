/*
 * Shows a static loading layout on the watch. Each time it resumes, it resends the layout and asks
 * CameraApp for the camera state, and it resends the layout whenever the view changes.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.control;

import android.content.Intent;
import android.view.View;

import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManaged;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManagerSmartWatch;

public class CostanzaLoading extends ControlExtensionManaged {

    public CostanzaLoading(String hostAppPackageName, ControlExtensionManagerSmartWatch controlExtensionManager, Intent intent) {
        super(hostAppPackageName, controlExtensionManager, intent);
        // Load the view
        setContentView(R.layout.costanza_loading);
    }

    @Override
    public void onViewChange() {
        sendLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        sendLayout();
        // Requested on every resume, so the state is asked for again each time this screen comes
        // back to the foreground.
        CameraApp.requestState();
    }

    @Override
    public void onFilterClick(View view) {
    }

}
