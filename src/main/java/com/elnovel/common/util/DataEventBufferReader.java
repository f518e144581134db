package com.elnovel.common.util;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;

/**
 * Reads a DataEventBuffer while it is made: each event goes to onDataChanged, in order, before the
 * constructor returns, so the buffer is read while it is still valid.
 */
public abstract class DataEventBufferReader {

    public DataEventBufferReader(DataEventBuffer buffer) {
        for (DataEvent event : buffer) {
            onDataChanged(event);
        }
    }

    public abstract void onDataChanged(DataEvent event);
}
