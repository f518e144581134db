/*
 * Turns Wearable data events and messages into a path plus a DataMap and hands them to the
 * registered listeners on the main thread through Notifier. The subclass's onDataReceive then
 * decides what to do for each listener. Listeners are held in a WeakReferenceList.
 */
package com.elnovel.common.util;

import android.os.Looper;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;

import java.util.List;

public abstract class Translator<T> {

    private WeakReferenceList<T> mListeners = new WeakReferenceList<T>();

    public void register(T listener) {
        // The contains check means a listener registered twice is stored only once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregister(T listener) {
        mListeners.remove(listener);
    }

    public void post(final DataEventBuffer data) {
        // Each event given to onDataChanged is delivered with the path of the item's URI.
        new DataEventBufferReader(data) {

            @Override
            public void onDataChanged(DataEvent event) {
                // The DataMap passed to listeners comes from converting the event's item to a
                // DataMapItem.
                DataMapItem dataItem = DataMapItem.fromDataItem(event.getDataItem());
                final String path = event.getDataItem().getUri().getPath();
                Translator.this.notifyListeners(path, dataItem.getDataMap(), Translator.this.mListeners.toList());
            }
        };
    }

    /**
     * The message payload is parsed as a DataMap. Any exception while parsing or dispatching is
     * logged, and then no listener is called.
     */
    public void post(MessageEvent data) {
        try {
            String path = data.getPath();
            byte[] bytes = data.getData();
            DataMap dataMap = DataMap.fromByteArray(bytes);
            notifyListeners(path, dataMap, mListeners.toList());
        } catch (Exception e) {
            LogUtils.e(getClass().getSimpleName(), "Error parsing message", e);
        }
    }

    /**
     * A null or empty listener list returns before any work is posted to the main looper.
     */
    private void notifyListeners(final String path, final DataMap dataMap, final List<T> listeners) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        new Notifier<T>(listeners, Looper.getMainLooper()) {
            @Override
            protected void onNotify(T listener) {
                if (listener == null) {
                    return;
                }
                onDataReceive(path, dataMap, listener);
            }
        };
    }

    public abstract void onDataReceive(String path, DataMap dataMap, T listener);
}
