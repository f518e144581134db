/*
 * Callback set for wear requests. TranslatorImpl builds one request object from each received
 * DataMap and calls the single method matching its path, so an implementation reacts to each
 * request type the phone side handles.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.androidwear;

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

/**
 *
 * This interface is used in the Androidwear system, it contains the event
 * bettween the android wear and the phone application.
 *
 */

public interface OnEventListener {
        void onAppStateRequest(RequestAppState pApp);

        void onCloseRequest(RequestClose pClose);

        void onFrameRequest(RequestFrame pFrame);

        void onSettingsRequest(RequestSettings pSetting);

        void onStartRequest(RequestStart pStart);

        void onChangeSettingsRequest(RequestChangeSettings pChangeSettings);

        void onUserInteractionNotify(NotifyUserInteraction pNotifyUserInteraction);

        void onStopCaptureRequest(RequestStopCapture pStopCapture);

        /**
         * Called for Path.REQUEST_PREVIEW. Each method receives a new object, already filled by
         * its load call, for that one event.
         */
        void onPreviewCloseRequest(RequestPreviewClose pRequestPreviewClose);

        void onCaptureRequest(RequestCapture pRequestCapture);
}
