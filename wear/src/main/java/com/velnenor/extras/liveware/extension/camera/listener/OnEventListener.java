package com.velnenor.extras.liveware.extension.camera.listener;

import com.elnovel.common.androidwear.object.DataAppState;
import com.elnovel.common.androidwear.object.DataFrame;
import com.elnovel.common.androidwear.object.DataSettings;
import com.elnovel.common.androidwear.object.NotifyCameraEvent;
import com.elnovel.common.androidwear.object.RequestClose;

/**
 * The listener interface for receiving events from the phone.
 */
public interface OnEventListener {
    /**
     * Update the {@link DataAppState}.
     *
     * @param appState the app state
     */
    void onAppStateReceive(DataAppState appState);

    /**
     * Update the {@link DataFrame}.
     *
     * @param frame the data frame
     */
    void onFrameReceive(DataFrame frame);

    /**
     * On settings receive.
     *
     * @param settings the settings
     */
    void onSettingsReceive(DataSettings settings);

    /**
     * On close request.
     *
     * @param close the request of close
     */
    void onCloseRequest(RequestClose close);

    /**
     * On camera change.
     *
     * @param event the event.
     */
    void onCameraEvent(NotifyCameraEvent event);
}
