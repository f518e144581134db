/*
 * Both read and write do nothing, so this message carries no fields in its DataMap.
 */
package com.elnovel.common.androidwear.object;

import com.google.android.gms.wearable.DataMap;
import com.elnovel.common.androidwear.WearableObject;

public class RequestSettings extends WearableObject {
	public RequestSettings() {
	}

	@Override
	public void read(DataMap map) {
	}

	@Override
	public void write(DataMap map) {
	}
}
