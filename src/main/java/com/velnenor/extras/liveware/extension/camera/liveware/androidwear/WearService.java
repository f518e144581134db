/*
 * Receives watch messages and data changes and hands both, undecoded, to the app's translator,
 * registering itself with that translator in onCreate and unregistering in onDestroy so it also
 * receives the decoded requests. Only three requests are acted on here: start, app state while the
 * device is locked, and preview close. WearHandler registers with the same translator and handles
 * the requests ignored here.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.androidwear;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.elnovel.common.State;
import com.elnovel.common.androidwear.Google;
import com.elnovel.common.androidwear.Path;
import com.elnovel.common.androidwear.object.DataAppState;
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
import com.elnovel.common.util.MediaUtils;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.receiver.ApplicationReceiver;
import com.velnenor.extras.liveware.extension.camera.receiver.PreviewReceiver;
import com.velnenor.extras.liveware.extension.camera.util.ElnoVelUtils;

/** 
 * Service that receive message from the Wearable.
 */
public class WearService extends WearableListenerService implements OnEventListener {


    @Override
    public void onCreate() {
        super.onCreate();
        // Registered after super.onCreate, and removed in onDestroy, so callbacks arrive only
        // while the service exists.
        CameraApp.getTranslator().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CameraApp.getTranslator().unregister(this);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        // Raw events go to the translator, which decodes them and calls back the registered
        // listeners, including this service.
        CameraApp.getTranslator().post(messageEvent);
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        CameraApp.getTranslator().post(dataEvents);
    }

    /** {@inheritDoc} */
    @Override
    public void onStartRequest(RequestStart data) {
        // Unlike WearHandler's start request, this broadcast passes an extra true flag.
        ApplicationReceiver.sendBroadcast(CameraApp.getAppContext(), new Intent(), true);
    }

    /** {@inheritDoc} */
    @Override
    public void onCloseRequest(RequestClose data) {
        // Not supported
    }

    /** {@inheritDoc} */
    @Override
    public void onFrameRequest(RequestFrame data) {
        // Not supported
    }

    /** {@inheritDoc} */
    @Override
    public void onSettingsRequest(RequestSettings data) {
        // Not supported
    }

    /** {@inheritDoc} */
    @Override
    public void onAppStateRequest(RequestAppState data) {
        // A reply comes from here only when the device is locked; otherwise WearHandler's
        // onAppStateRequest answers, and its offerNextState never sends LOCKED.
        if (ElnoVelUtils.isDeviceLocked()) {
            // Report the locked state to the Wear
            Google google = new Google(getApplicationContext()) {
                @Override
                public void onConnected(Bundle connectionHint) {
                    DataAppState response = new DataAppState();
                    response.setState(State.LOCKED);
                    response.asMessage(getClient(), Path.DATA_APP_STATE);
                    disconnect();
                }
            };
            google.connect();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onChangeSettingsRequest(RequestChangeSettings data) {
        // Not supported
    }

    /** {@inheritDoc} */
    @Override
    public void onUserInteractionNotify(NotifyUserInteraction data) {
        // Not supported
    }

    /** {@inheritDoc} */
    @Override
    public void onStopCaptureRequest(RequestStopCapture data) {
        // Not supported
    }

    /** {@inheritDoc} */
    @Override
    public void onPreviewCloseRequest(RequestPreviewClose data) {
        // When the extension listener is registered, deletion is handed to the preview receiver.
        // Otherwise the preview file is deleted here when the watch asks for it.
        if (ApplicationReceiver.isOnExtensionEventListenerRegistered()) {
            // The watch's delete flag is passed on unchanged to the preview receiver.
            PreviewReceiver.sendBroadcast(data.delete());
        } else if (data.delete()) {
            MediaUtils.deleteFile(getApplicationContext(), CameraApp.getPreviewPath());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onCaptureRequest(RequestCapture data) {
        // Not supported
    }

}
