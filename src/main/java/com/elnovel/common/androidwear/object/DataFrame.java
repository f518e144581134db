/*
 * Carries one frame as a byte array together with an int id and a tick string, each under its own
 * DataMap key; read and write mirror each other key for key.
 */
package com.elnovel.common.androidwear.object;

import com.google.android.gms.wearable.DataMap;
import com.elnovel.common.androidwear.WearableObject;

public class DataFrame extends WearableObject {
	/**
	 * The key string matches DataAppState's state key, but DataAppState stores this frame in a
	 * separate nested map under its own asset key.
	 */
	private static final String KEY_DATA = "KEY_STATE";
	private static final String KEY_ID = "KEY_ID";
	private static final String KEY_TICK = "KEY_TICK";

	private byte[] mAsset;
	private int mId;
	private String mTick;

	@Override
	public void read(DataMap map) {
		mAsset = map.getByteArray(KEY_DATA);
		mId = map.getInt(KEY_ID);
		mTick = map.getString(KEY_TICK);
	}

	@Override
	public void write(DataMap map) {
		map.putByteArray(KEY_DATA, mAsset);
		map.putInt(KEY_ID, mId);
		map.putString(KEY_TICK, mTick);
	}

	public final void setAsset(byte[] data) {
		mAsset = data;
	}

	public final void setId(int id) {
		mId = id;
	}

	public byte[] getAsset() {
		return mAsset;
	}

	public int getId() {
		return mId;
	}

	public void setTick(String tick) {
		mTick = tick;
	}

	public String getTick() {
		return mTick;
	}
}
