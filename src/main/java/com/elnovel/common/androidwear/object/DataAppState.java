/*
 * Bundles an app state, a rotation value and an optional nested DataFrame into one DataMap and
 * back. The frame is written as a nested DataMap only when one is set, and read recreates it only
 * when that sub-map is present, so a missing frame round-trips as null.
 */
package com.elnovel.common.androidwear.object;

import com.google.android.gms.wearable.DataMap;
import com.elnovel.common.State;
import com.elnovel.common.androidwear.WearableObject;

public class DataAppState extends WearableObject {
	private static final String KEY_STATE = "KEY_STATE";
	private static final String KEY_ASSET = "KEY_ASSET";
	private static final String KEY_INTEGER = "KEY_INTEGER";

	private State mState;
	private DataFrame mAsset;
	private int mRotation;

	@Override
	public void read(DataMap map) {
		String state = map.getString(KEY_STATE);
		mState = State.getEnum(state);
		// DataMap.getInt yields 0 when the rotation entry is absent.
		mRotation = map.getInt(KEY_INTEGER);
		DataMap asset = map.getDataMap(KEY_ASSET);
		if (asset != null) {
			mAsset = new DataFrame();
			mAsset.load(asset);
		}

	}

	@Override
	public void write(DataMap map) {
		if (mAsset != null)
			map.putDataMap(KEY_ASSET, mAsset.export());
		// toString is called on the state unconditionally, so setState must have been given a
		// value before write runs.
		map.putString(KEY_STATE, mState.toString());
		map.putInt(KEY_INTEGER, mRotation);
	}

	public void setState(State state) {
		mState = state;
	}

	public final State getState() {
		return mState;
	}

	public final void setAsset(DataFrame asset) {
		mAsset = asset;
	}

	public final DataFrame getAsset() {
		return mAsset;
	}

	public final void setRotation(int rotation) {
		mRotation = rotation;
	}

	public final int getRotation() {
		return mRotation;
	}
}
