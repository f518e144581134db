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
        // A branch is taken when its constant contains pPath as a substring, and the first match
        // wins, so order matters. For example, "/REQUEST" selects app state and "/REQUEST_S"
        // selects settings. Unmatched paths are ignored, and a null path throws
        // NullPointerException.
        if (Path.REQUEST_APP_STATE.contains(pPath)) {
            RequestAppState pState = new RequestAppState();
            // Each request object is loaded from the DataMap before the listener receives it.
            pState.load(pDataMap);
            pListener.onAppStateRequest(pState);
        } else if (Path.REQUEST_CLOSE.contains(pPath)) {
            RequestClose pClose = new RequestClose();
            pClose.load(pDataMap);
            pListener.onCloseRequest(pClose);
        } else if (Path.REQUEST_FRAME.contains(pPath)) {
            RequestFrame pFrame = new RequestFrame();
            pFrame.load(pDataMap);
            pListener.onFrameRequest(pFrame);
        } else if (Path.REQUEST_SETTINGS.contains(pPath)) {
            RequestSettings pSetting = new RequestSettings();
            pSetting.load(pDataMap);
            pListener.onSettingsRequest(pSetting);
        } else if (Path.REQUEST_START.contains(pPath)) {
            RequestStart pStart = new RequestStart();
            pStart.load(pDataMap);
            pListener.onStartRequest(pStart);
        } else if (Path.REQUEST_CHANGE_SETTINGS.contains(pPath)) {
            RequestChangeSettings pChangeSettings = new RequestChangeSettings();
            pChangeSettings.load(pDataMap);
            pListener.onChangeSettingsRequest(pChangeSettings);
        } else if (Path.NOTIFY_USER_INTERACTION.contains(pPath)) {
            NotifyUserInteraction pNotifyUserInteraction = new NotifyUserInteraction();
            pNotifyUserInteraction.load(pDataMap);
            pListener.onUserInteractionNotify(pNotifyUserInteraction);
        } else if (Path.REQUEST_STOP_CAPTURE.contains(pPath)) {
            RequestStopCapture pStopCapture = new RequestStopCapture();
            pStopCapture.load(pDataMap);
            pListener.onStopCaptureRequest(pStopCapture);
        } else if (Path.REQUEST_PREVIEW.contains(pPath)) {
            RequestPreviewClose pRequestPreviewClose = new RequestPreviewClose();
            pRequestPreviewClose.load(pDataMap);
            pListener.onPreviewCloseRequest(pRequestPreviewClose);
        } else if (Path.REQUEST_CAPTURE.contains(pPath)) {
            RequestCapture pRequestCapture = new RequestCapture();
            pRequestCapture.load(pDataMap);
            pListener.onCaptureRequest(pRequestCapture);
        }
    }
}
