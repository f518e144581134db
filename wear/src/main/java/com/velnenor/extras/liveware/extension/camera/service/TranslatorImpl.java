/*
 * Turns data items received from the wearable data layer into typed objects and hands each one to
 * an OnEventListener. The incoming path is tested against five known paths in a fixed order. The
 * first match picks the object type, which loads its fields from the DataMap before the matching
 * listener method runs. A path that matches none of them produces no callback.
 */
package com.velnenor.extras.liveware.extension.camera.service;

import com.google.android.gms.wearable.DataMap;
import com.elnovel.common.androidwear.Path;
import com.elnovel.common.androidwear.object.DataAppState;
import com.elnovel.common.androidwear.object.DataFrame;
import com.elnovel.common.androidwear.object.DataSettings;
import com.elnovel.common.androidwear.object.NotifyCameraEvent;
import com.elnovel.common.androidwear.object.RequestClose;
import com.elnovel.common.util.LogUtils;
import com.elnovel.common.util.Translator;
import com.velnenor.extras.liveware.extension.camera.listener.OnEventListener;

/**
 * The Wearable Library message translator.
 *
 */
public class TranslatorImpl extends Translator<OnEventListener> {

    /**
     * The listener is called without a null check, so callers must always supply one.
     */
    @Override
    public void onDataReceive(String dataPath, DataMap dataMap, OnEventListener listener) {
        // Because the branches are tested in order, a path accepted by an earlier constant's
        // contains check never reaches a later branch.
        if (Path.DATA_APP_STATE.contains(dataPath)) {
            DataAppState data = new DataAppState();
            data.load(dataMap);
            listener.onAppStateReceive(data);
            LogUtils.d(getClass().getSimpleName(), "state = " + data.getState().toString());
        } else if (Path.DATA_FRAME.contains(dataPath)) {
            DataFrame data = new DataFrame();
            data.load(dataMap);
            listener.onFrameReceive(data);
        } else if (Path.DATA_SETTINGS.contains(dataPath)) {
            DataSettings data = new DataSettings();
            data.load(dataMap);
            listener.onSettingsReceive(data);
        } else if (Path.REQUEST_CLOSE.contains(dataPath)) {
            RequestClose data = new RequestClose();
            data.load(dataMap);
            listener.onCloseRequest(data);
        } else if (Path.NOTIFY_CAMERA_CHANGE.contains(dataPath)) {
            NotifyCameraEvent data = new NotifyCameraEvent();
            data.load(dataMap);
            listener.onCameraEvent(data);
        }
    }
}
