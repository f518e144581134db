package com.elnovel.common.androidwear;

import com.google.android.gms.wearable.DataMap;

import java.io.Serializable;

// The class implementing is expected - implements of load, read, write, export, toBytes
interface WearableEntity extends Serializable {

	void load(DataMap dataMap);
	void read(DataMap dataMap);
	void write(DataMap dataMap);

	/**
	 * export and toBytes must produce what load accepts.
	 */
	DataMap export();

	byte[] toBytes();

    void load(byte[] data);
}
