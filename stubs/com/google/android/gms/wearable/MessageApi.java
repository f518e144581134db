/*
 * Stand-in for Google Play services' MessageApi: a message sent to the paired device is kept by
 * WearableHost for the run to read.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class MessageApi {
    /**
     * A message to another node than the paired device, or through a client that is not
     * connected, is dropped.
     */
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId,
            String path, byte[] data) {
        boolean sent = client.isConnected() && WearableHost.NODE.getId().equals(nodeId);
        if (sent) {
            WearableHost.sent(new MessageEvent(path, data));
        }
        return new PendingResult<SendMessageResult>(sent ? new SendMessageResult() { } : null);
    }

    public interface SendMessageResult {
    }
}
