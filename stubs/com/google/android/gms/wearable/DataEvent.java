/*
 * Stand-in for Google Play services' DataEvent: a data item that the paired device changed.
 */
package com.google.android.gms.wearable;

public class DataEvent {
    private final DataItem mDataItem;

    DataEvent(DataItem dataItem) {
        mDataItem = dataItem;
    }

    public DataItem getDataItem() {
        return mDataItem;
    }
}
