/*
 * Stand-in for Google Play services' PutDataRequest: the path and bytes of a data item to store.
 */
package com.google.android.gms.wearable;

public class PutDataRequest {
    final String mPath;
    final byte[] mData;

    PutDataRequest(String path, byte[] data) {
        mPath = path;
        mData = data;
    }
}
