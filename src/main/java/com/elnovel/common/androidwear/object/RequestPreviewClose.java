/*
 * Asks for the preview to close, with one boolean flag carried under a single key saying whether
 * to delete.
 */
package com.elnovel.common.androidwear.object;

import com.google.android.gms.wearable.DataMap;
import com.elnovel.common.androidwear.WearableObject;

public class RequestPreviewClose extends WearableObject {
	private static final String KEY_DELETE = "KEY_DELETE";
	private boolean mDelete;

	public RequestPreviewClose() {
	}

	@Override
	public void read(DataMap map) {
		// DataMap.getBoolean yields false when the flag is absent.
		mDelete = map.getBoolean(KEY_DELETE);
	}

	@Override
	public void write(DataMap map) {
		map.putBoolean(KEY_DELETE, mDelete);
	}

	/**
	 * Only returns the flag; despite its name it deletes nothing.
	 */
	public final boolean delete() {
		return mDelete;
	}

	public final void setDelete(boolean value) {
		mDelete = value;
	}

}
