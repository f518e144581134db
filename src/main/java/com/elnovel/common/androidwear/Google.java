/*
 * Wraps one GoogleApiClient built for the Wearable API, with the connection and node callbacks
 * left as no-op hooks for subclasses. connect() opens the client and registers this object as a
 * node listener. disconnect() unregisters it and closes the client only after
 * DISCONNECT_GOOGLE_DELAY ms on the main looper. getNodes() asks for the connected nodes, and
 * onResult hands each one to onNodeAcquired.
 */
package com.elnovel.common.androidwear;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

public abstract class Google
        implements GoogleApiClient.ConnectionCallbacks,
                   GoogleApiClient.OnConnectionFailedListener,
                   ResultCallback<NodeApi.GetConnectedNodesResult>,
        NodeApi.NodeListener {

    private static final int DISCONNECT_GOOGLE_DELAY = 1000;
    private final GoogleApiClient mClient;

    /**
     * Posted by disconnect() and removed by connect(), so a connect within 1000 ms of a disconnect
     * keeps the client connected instead of reopening it.
     */
    private final Runnable mDisconnect = new Runnable() {
        @Override
        public void run() {
            mClient.disconnect();
        }
    };

    private Handler mHandler;

    public Google(final Context context) {
        // The main-looper handler runs the delayed disconnect on the UI thread, whichever thread
        // called disconnect().
        mHandler = new Handler(Looper.getMainLooper());

        final GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context.getApplicationContext());
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(Wearable.API);

        mClient = builder.build();
    }

    public final GoogleApiClient getClient() {
        return mClient;
    }

    public final Handler getHandler() {
        return mHandler;
    }

    public Google connect() {
        mHandler.removeCallbacks(mDisconnect);

        mClient.connect();
        Wearable.NodeApi.addListener(mClient, this);

        return this;
    }

    public Google disconnect() {
        Wearable.NodeApi.removeListener(mClient, this);

        // The node listener is removed at once, so node events stop right away even though the
        // client itself stays connected for another second.
        mHandler.postDelayed(mDisconnect, DISCONNECT_GOOGLE_DELAY);
        return this;
    }

    public final void getNodes() {
        Wearable.NodeApi.getConnectedNodes(getClient())
                        .setResultCallback(this);
    }

    // Implements ConnectionCallbacks
    @Override
    public void onConnectionSuspended(final int cause) {

    }

    // Implements OnConnectionFailedListener
    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {

    }

    @Override
    public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
        final List<Node> nodes = getConnectedNodesResult.getNodes();

        // A null or empty node list calls onNodeAcquired zero times.
        if (nodes != null && !nodes.isEmpty()) {
            for (final Node node: nodes) {
                onNodeAcquired(node);
            }
        }
    }

    /**
     * Hook called once per node that getNodes() reports; does nothing unless overridden.
     */
    public void onNodeAcquired(final Node node) {

    }

    @Override
    public void onPeerConnected(Node node) {

    }

    @Override
    public void onPeerDisconnected(Node node) {

    }
}
