/*
 * Stand-in for Google Play services' DataItem: the bytes stored at a URI of the Wearable data
 * layer (wear://<node id><path>).
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
    private final Uri mUri;
    private final byte[] mData;

    DataItem(Uri uri, byte[] data) {
        mUri = uri;
        mData = data;
    }

    public Uri getUri() {
        return mUri;
    }

    public byte[] getData() {
        return mData;
    }
}
