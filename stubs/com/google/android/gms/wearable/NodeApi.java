/*
 * Stand-in for Google Play services' NodeApi: lists the connected devices, which is the one paired
 * device of WearableHost.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.Collections;
import java.util.List;

public class NodeApi {
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        return new PendingResult<GetConnectedNodesResult>(client.isConnected()
                ? () -> Collections.singletonList(WearableHost.NODE) : null);
    }

    /**
     * The paired device stays connected, so a listener is never told of a change.
     */
    public void addListener(GoogleApiClient client, NodeListener listener) {
    }

    public void removeListener(GoogleApiClient client, NodeListener listener) {
    }

    public interface NodeListener {
        void onPeerConnected(Node peer);

        void onPeerDisconnected(Node peer);
    }

    public interface GetConnectedNodesResult {
        List<Node> getNodes();
    }
}
