/*
 * Requests a capture in a given CaptureMode, sent as the mode's string form under one key and
 * restored with CaptureMode.valueOf.
 */
package com.elnovel.common.androidwear.object;

import com.google.android.gms.wearable.DataMap;
import com.elnovel.common.CaptureMode;
import com.elnovel.common.androidwear.WearableObject;

public class RequestCapture extends WearableObject {
	private static final String KEY_CAPTURE = "KEY_CAPTURE";

	public RequestCapture() {
	}

	@Override
	public void read(DataMap map) {
		String mode = map.getString(KEY_CAPTURE);
		// Only a missing entry is skipped; any string present is handed to valueOf as is.
		if (mode != null)
			mMode = CaptureMode.valueOf(mode);
	}

	@Override
	public void write(DataMap map) {
		if (mMode != null)
			map.putString(KEY_CAPTURE, mMode.toString());
	}

	public CaptureMode getMode() {
		return mMode;
	}

	public void setMode(CaptureMode mode) {
		mMode = mode;
	}

	/**
	 * Stays null until setMode or read supplies a mode, and write then omits the key.
	 */
	private CaptureMode mMode;
}
