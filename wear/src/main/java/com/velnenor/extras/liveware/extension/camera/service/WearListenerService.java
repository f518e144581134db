package com.velnenor.extras.liveware.extension.camera.service;

import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.velnenor.extras.liveware.extension.camera.WearApp;

/**
 * Receives the phone's messages and data items and hands each to the watch program's translator.
 */
public class WearListenerService extends WearableListenerService {

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        WearApp.getTranslator().post(messageEvent);
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        WearApp.getTranslator().post(dataEvents);
    }
}
