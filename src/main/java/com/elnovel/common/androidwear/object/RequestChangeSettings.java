/*
 * Requests a settings change identified by a single string id, copied under one key in both
 * directions.
 */
package com.elnovel.common.androidwear.object;

import com.google.android.gms.wearable.DataMap;
import com.elnovel.common.androidwear.WearableObject;

public class RequestChangeSettings extends WearableObject {
	private static final String KEY_ID = "KEY_CAPTURE";

	private String mId;

	public RequestChangeSettings() {
	}

	@Override
	public void read(DataMap map) {
		// A missing entry reads back as null.
		mId = map.getString(KEY_ID);
	}

	@Override
	public void write(DataMap map) {
		map.putString(KEY_ID, mId);
	}

	public final String getId() {
		return mId;
	}

	public final void setId(String id) {
		mId = id;
	}
}
