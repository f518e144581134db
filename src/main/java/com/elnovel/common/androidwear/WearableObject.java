/*
 * Base for objects sent between devices as a DataMap. Subclasses supply read and write. export and
 * toBytes build a fresh map through write, and both load variants feed a map to read. asData
 * publishes the object as a data item at a path. asMessage first waits up to five seconds for the
 * list of connected nodes, then sends the serialized bytes to each of them.
 */
package com.elnovel.common.androidwear;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.concurrent.TimeUnit;

// Used as base for objects that required to be transferring between devices
public abstract class WearableObject implements WearableEntity {

	public WearableObject() {
		// empty constructor
	}

	/**
	 * read runs from this superclass constructor before subclass field initializers, so any
	 * initializer a subclass declares overwrites what read set.
	 */
	public WearableObject(final byte[] data) {
		load(data);
	}

	@Override
	public final void load(final byte[] data) {
		// Rebuilds the map from the byte form made by toBytes, so load(toBytes()) round-trips
		// through write and read.
		final DataMap dataMap = DataMap.fromByteArray(data); 

		read(dataMap);
	}

	@Override
	public void load(DataMap dataMap) {
		read(dataMap);
	}
	
	@Override
	public final DataMap export() {
		// A new map on every call, so repeated exports do not share state.
		final DataMap dataMap = new DataMap();

		write(dataMap);

		return dataMap;
	}

	@Override
	public final byte[] toBytes() {
		return export().toByteArray();
	}

	public final void asData(final GoogleApiClient googleClient,
			                 final String path) {
		asData(googleClient, path, null);
	}
	
	public final void asData(final GoogleApiClient googleClient,
                             final String path, 
                             final ResultCallback<DataApi.DataItemResult> callback) {
		if (googleClient == null) {
			throw new IllegalArgumentException("GoogleApiClient cannot be null");
		}

		// Without a callback, the result of the put is not observed.
		PendingResult<DataApi.DataItemResult> result = 
				Wearable.DataApi.putDataItem(googleClient,
											 toPutDataRequest(path, this));
		
		if (callback != null) {
			result.setResultCallback(callback);
		}
 	}

	public final void asMessage(final GoogleApiClient googleClient,
                                final String path) {
		asMessage(googleClient, path, null);
	}
			
	public final void asMessage(final GoogleApiClient googleClient,
							final String path,
							final ResultCallback<MessageApi.SendMessageResult> callback) {
		if (googleClient == null) {
			throw new IllegalArgumentException("GoogleApiClient cannot be null");
		}

		// The bytes are produced per node inside this callback, so they hold the object's state
		// when the node list arrives, not when asMessage was called.
		getNodesAsync(googleClient, new ResultCallback<NodeApi.GetConnectedNodesResult>() {
			@Override public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
				final List<Node> nodes = getConnectedNodesResult.getNodes();

				// A null node list sends nothing; otherwise the callback, if given, is attached to
				// each node's send, once per node.
				if (nodes != null) {
					PendingResult<MessageApi.SendMessageResult> result;

					for (final Node node: nodes) {
						result = Wearable.MessageApi.sendMessage(googleClient,
								node.getId(),
								path, toBytes());

						if (callback != null) {
							result.setResultCallback(callback);
						}
					}
				}
			}
		});
	}

	// Requests the connected nodes, waiting at most 5 seconds for the result
	private static void getNodesAsync(GoogleApiClient googleClient,
                                      final ResultCallback<NodeApi.GetConnectedNodesResult> callback) {
		if (googleClient == null) {
			throw new IllegalArgumentException("GoogleApiClient cannot be null");
		}

		Wearable.NodeApi.getConnectedNodes(googleClient).setResultCallback(callback, 5, TimeUnit.SECONDS);
	}

	/**
	 * Copies every entry of the given map into a new request map keyed by path; the source map is
	 * left unchanged.
	 */
	public static final PutDataRequest toPutDataRequest(final String path,
			final DataMap dataMap) {
		final PutDataMapRequest request = PutDataMapRequest.create(path);
		request.getDataMap().putAll(dataMap);

		return request.asPutDataRequest();
    }
	
	/**
	 * Same as the DataMap overload but takes its entries from object.export().
	 */
	public static final PutDataRequest toPutDataRequest(final String path, 
			final WearableObject object) {
		final PutDataMapRequest request = PutDataMapRequest.create(path);
		request.getDataMap().putAll(object.export());
		
		return request.asPutDataRequest();
	}
}
