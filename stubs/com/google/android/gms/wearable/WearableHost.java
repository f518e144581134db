/*
 * Stand-in for the host of the Wearable API: Google Play services and the one paired device (the
 * watch for the phone program, the phone for the watch program). It is no part of the real API.
 * It keeps what the program sends to the paired device for the run to read, and lets the run send
 * the paired device's messages and data items in, to each running WearableListenerService, on the
 * run's thread.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WearableHost {
    /** The one paired device, always connected */
    public static final Node NODE = new Node("paired-node");

    private static final List<MessageEvent> sSentMessages = new ArrayList<>();
    private static final Map<String, DataMap> sDataItems = new LinkedHashMap<>();
    private static final List<WearableListenerService> sServices = new ArrayList<>();

    private WearableHost() {
    }

    /**
     * @return The messages sent to the paired device, oldest first
     */
    public static synchronized List<MessageEvent> getSentMessages() {
        return new ArrayList<>(sSentMessages);
    }

    /**
     * @return The data items that the program stores, by path
     */
    public static synchronized Map<String, DataMap> getDataItems() {
        return new LinkedHashMap<>(sDataItems);
    }

    /**
     * Forgets the sent messages, the stored data items and the running services.
     */
    public static synchronized void reset() {
        sSentMessages.clear();
        sDataItems.clear();
        sServices.clear();
    }

    /**
     * The paired device sends a message to the program.
     */
    public static void receiveMessage(String path, byte[] data) {
        for (WearableListenerService service : services()) {
            service.onMessageReceived(new MessageEvent(path, data));
        }
    }

    /**
     * The paired device stores a data item, at wear://paired-node<path>.
     */
    public static void receiveDataItem(String path, DataMap dataMap) {
        DataItem item = new DataItem(Uri.parse("wear://" + NODE.getId() + path), dataMap.toByteArray());
        for (WearableListenerService service : services()) {
            service.onDataChanged(new DataEventBuffer(Collections.singletonList(new DataEvent(item))));
        }
    }

    private static synchronized List<WearableListenerService> services() {
        if (sServices.isEmpty()) {
            throw new IllegalStateException("No WearableListenerService is running");
        }
        return new ArrayList<>(sServices);
    }

    static synchronized void attach(WearableListenerService service, boolean running) {
        if (running) {
            sServices.add(service);
        } else {
            sServices.remove(service);
        }
    }

    static synchronized void sent(MessageEvent message) {
        sSentMessages.add(message);
    }

    /**
     * A null data deletes the item at the path.
     */
    static synchronized void put(String path, byte[] data) {
        if (data != null) {
            sDataItems.put(path, DataMap.fromByteArray(data));
        } else {
            sDataItems.remove(path);
        }
    }
}
