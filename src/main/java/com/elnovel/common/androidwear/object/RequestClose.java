/*
 * Asks for a close, carrying one tag string that read and write copy straight through under a
 * single key.
 */
package com.elnovel.common.androidwear.object;

import com.google.android.gms.wearable.DataMap;
import com.elnovel.common.androidwear.WearableObject;

public class RequestClose extends WearableObject {
	private static final String KEY_TAG = "KEY_TAG";
	private String mTag;

	public RequestClose() {
	}

	@Override
	public void read(DataMap map) {
		// A missing tag reads back as null.
		mTag = map.getString(KEY_TAG);
	}

	@Override
	public void write(DataMap map) {
		map.putString(KEY_TAG, mTag);
	}

	public final String getTag() {
		return mTag;
	}

	public final void setTag(String tag) {
		mTag = tag;
	}

}
