/*
 * Sends one camera event from the nested Event enum as the constant's name under a single key.
 */
package com.elnovel.common.androidwear.object;

import android.text.TextUtils;

import com.google.android.gms.wearable.DataMap;
import com.elnovel.common.androidwear.WearableObject;

public class NotifyCameraEvent extends WearableObject {
	private static final String KEY_EVENT = "KEY_EVENT";

	public enum Event {
		CAMERA_CHANGE, SHUTTER, AUTO_FOCUS, SELFTIMER_2, SELFTIMER_5
	}

	private Event mEvent;

	@Override
	public void read(DataMap map) {
		String event = map.getString(KEY_EVENT);
		// An absent or empty entry leaves the event unset; a non-empty name matching no constant
		// makes Event.valueOf throw IllegalArgumentException.
		if (!TextUtils.isEmpty(event))
			mEvent = Event.valueOf(event);
	}

	@Override
	public void write(DataMap map) {
		// A null event writes no entry, which read then treats as absent.
		if (mEvent != null)
			map.putString(KEY_EVENT, mEvent.toString());
	}

	public Event getEvent() {
		return mEvent;
	}

	public void setEvent(Event event) {
		this.mEvent = event;
	}
}
