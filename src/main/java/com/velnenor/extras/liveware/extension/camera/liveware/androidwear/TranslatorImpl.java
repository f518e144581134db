/*
 * Turns each received wear path and DataMap into a typed request object and passes it to the
 * listener. The path is tested against the Path constants in a fixed order. On the first match, a
 * new object of that request type is created, filled with load from the DataMap, and handed to the
 * matching OnEventListener method.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.androidwear;

import com.google.android.gms.wearable.DataMap;
import com.elnovel.common.androidwear.Path;
import com.elnovel.common.androidwear.object.NotifyUserInteraction;
import com.elnovel.common.androidwear.object.RequestAppState;
import com.elnovel.common.androidwear.object.RequestCapture;
import com.elnovel.common.androidwear.object.RequestChangeSettings;
import com.elnovel.common.androidwear.object.RequestClose;
import com.elnovel.common.androidwear.object.RequestFrame;
import com.elnovel.common.androidwear.object.RequestPreviewClose;
import com.elnovel.common.androidwear.object.RequestSettings;
import com.elnovel.common.androidwear.object.RequestStart;
import com.elnovel.common.androidwear.object.RequestStopCapture;
import com.elnovel.common.util.Translator;

/**
 *
 * This class is used in the Androidwear system
 *
 */

public class TranslatorImpl extends Translator<OnEventListener> {

    /*
     * (non-Javadoc)
     * @see com.elnovel.common.util.Translator#onDataReceive(java.lang.String, com.google.android.gms.wearable.DataMap, java.lang.Object)
     */
    @Override
    public void onDataReceive(String pPath, DataMap pDataMap, OnEventListener pListener) {
        // Branches are tested top to bottom and only the first whose contains accepts pPath runs.
        // If a path satisfies several constants, the earlier one wins, so reordering the branches
        // can change the dispatch.
        if (Path.REQUEST_APP_STATE.contains(pPath)) {
            RequestAppState request = new RequestAppState();
            // load fills the object before the listener sees it, and every branch follows this
            // create, load, dispatch order.
            request.load(pDataMap);
            pListener.onAppStateRequest(request);
        } else if (Path.REQUEST_CLOSE.contains(pPath)) {
            RequestClose request = new RequestClose();
            request.load(pDataMap);
            pListener.onCloseRequest(request);
        } else if (Path.REQUEST_FRAME.contains(pPath)) {
            RequestFrame request = new RequestFrame();
            request.load(pDataMap);
            pListener.onFrameRequest(request);
        } else if (Path.REQUEST_SETTINGS.contains(pPath)) {
            RequestSettings request = new RequestSettings();
            request.load(pDataMap);
            pListener.onSettingsRequest(request);
        } else if (Path.REQUEST_START.contains(pPath)) {
            RequestStart request = new RequestStart();
            request.load(pDataMap);
            pListener.onStartRequest(request);
        } else if (Path.REQUEST_CHANGE_SETTINGS.contains(pPath)) {
            RequestChangeSettings request = new RequestChangeSettings();
            request.load(pDataMap);
            pListener.onChangeSettingsRequest(request);
        } else if (Path.NOTIFY_USER_INTERACTION.contains(pPath)) {
            NotifyUserInteraction request = new NotifyUserInteraction();
            request.load(pDataMap);
            pListener.onUserInteractionNotify(request);
        } else if (Path.REQUEST_STOP_CAPTURE.contains(pPath)) {
            RequestStopCapture request = new RequestStopCapture();
            request.load(pDataMap);
            pListener.onStopCaptureRequest(request);
        } else if (Path.REQUEST_PREVIEW.contains(pPath)) {
            RequestPreviewClose request = new RequestPreviewClose();
            request.load(pDataMap);
            pListener.onPreviewCloseRequest(request);
        } else if (Path.REQUEST_CAPTURE.contains(pPath)) {
            RequestCapture request = new RequestCapture();
            request.load(pDataMap);
            // A path matching none of the constants is ignored, with no callback and no error. The
            // listener is used only when a branch matches.
            pListener.onCaptureRequest(request);
        }
    }
}
