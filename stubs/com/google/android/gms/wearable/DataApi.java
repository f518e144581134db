/*
 * Stand-in for Google Play services' DataApi: the data items that the program stores are kept by
 * WearableHost, one per path, for the run to read.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class DataApi {
    /**
     * Through a client that is not connected, the item is dropped.
     */
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        boolean put = client.isConnected();
        if (put) {
            WearableHost.put(request.mPath, request.mData);
        }
        return new PendingResult<DataItemResult>(put ? new DataItemResult() { } : null);
    }

    /**
     * Deletes the items at the URI's path.
     */
    public void deleteDataItems(GoogleApiClient client, Uri uri) {
        if (client.isConnected()) {
            WearableHost.put(uri.getPath(), null);
        }
    }

    public interface DataItemResult {
    }
}
