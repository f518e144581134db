/*
 * Moves camera settings as plain strings: the available flash modes, the available self-timer
 * options and the current choice of each. Setters turn Flash and Selftimer objects into strings
 * with toString, while the list getters rebuild objects by matching each string against a fixed
 * set of known values and dropping entries left without a mode or type. The current-value getters
 * rebuild without that check.
 */
package com.elnovel.common.androidwear.object;

import android.hardware.Camera;

import com.google.android.gms.wearable.DataMap;
import com.elnovel.common.androidwear.WearableObject;
import com.elnovel.common.settings.Flash;
import com.elnovel.common.settings.Selftimer;

import java.util.ArrayList;
import java.util.List;

public class DataSettings extends WearableObject {
	private static final String KEY_FLASH = "KEY_FLASH";
	private static final String KEY_SELFTIMER = "KEY_SELFTIMER";
	private static final String KEY_CURRENT_FLASH = "KEY_LIST_FLASH";
	private static final String KEY_CURRENT_SELFTIMER = "KEY_LIST_SELFTIMER";

	private ArrayList<String> mFlash;
	private ArrayList<String> mSelftimer;

	private String mCurrentFlash;
	private String mCurrentSelftimer;

	@Override
	public void read(DataMap map) {
		// DataMap returns null for a missing list; both list getters treat null as an empty list.
		mSelftimer = map.getStringArrayList(KEY_SELFTIMER);
		mFlash = map.getStringArrayList(KEY_FLASH);
		mCurrentFlash = map.getString(KEY_CURRENT_FLASH);
		mCurrentSelftimer = map.getString(KEY_CURRENT_SELFTIMER);
	}

	@Override
	public void write(DataMap map) {
		map.putStringArrayList(KEY_SELFTIMER, mSelftimer);
		map.putStringArrayList(KEY_FLASH, mFlash);
		map.putString(KEY_CURRENT_FLASH, mCurrentFlash);
		map.putString(KEY_CURRENT_SELFTIMER, mCurrentSelftimer);
	}

	/**
	 * A null argument keeps the previous current value instead of clearing it.
	 */
	public void setCurrentFlash(Flash flash) {
		if (flash != null) {
			mCurrentFlash = flash.toString();
		}
	}

	public void setCurrentSelftimer(Selftimer selftimer) {
		if (selftimer != null) {
			mCurrentSelftimer = selftimer.toString();
		}
	}

	/**
	 * The list is always replaced, so passing null leaves an empty list rather than the old one.
	 */
	public void setAvailablesFlash(List<Flash> flash) {
		mFlash = new ArrayList<String>();
		if (flash != null) {
			for (Flash f : flash) {
				mFlash.add(f.toString());
			}
		}
	}

	public void setAvailablesSelftimer(List<Selftimer> selftimer) {
		mSelftimer = new ArrayList<String>();
		if (selftimer != null) {
			for (Selftimer t : selftimer) {
				mSelftimer.add(t.toString());
			}
		}
	}

	public List<Flash> getAvailablesFlash() {
		List<Flash> list = new ArrayList<Flash>();
		if (mFlash != null) {
			for (String f : mFlash) {
				Flash v = new Flash();
				// Each branch assigns the matched Camera.Parameters constant itself, e.g. the
				// string "torch" is matched to FLASH_MODE_TORCH, so only these five modes can be
				// set here.
				if (Camera.Parameters.FLASH_MODE_AUTO.equals(f.toString())) {
					v.setMode(Camera.Parameters.FLASH_MODE_AUTO);
				} else if (Camera.Parameters.FLASH_MODE_OFF.equals(f.toString())) {
					v.setMode(Camera.Parameters.FLASH_MODE_OFF);
				} else if (Camera.Parameters.FLASH_MODE_ON.equals(f.toString())) {
					v.setMode(Camera.Parameters.FLASH_MODE_ON);
				} else if (Camera.Parameters.FLASH_MODE_RED_EYE.equals(f.toString())) {
					v.setMode(Camera.Parameters.FLASH_MODE_RED_EYE);
				} else if (Camera.Parameters.FLASH_MODE_TORCH.equals(f.toString())) {
					v.setMode(Camera.Parameters.FLASH_MODE_TORCH);
				}
				// Keeps only entries that ended up with a mode after the matching above.
				if (v.getMode() != null) {
					list.add(v);
				}
			}
		}
		return list;
	}

	public List<Selftimer> getAvailablesSelftimer() {
		List<Selftimer> list = new ArrayList<Selftimer>();
		if (mSelftimer != null) {
			for (String t : mSelftimer) {
				Selftimer v = new Selftimer();
				// Only SELFTIME_OFF, SELFTIME_2_SECONDS and SELFTIME_5_SECONDS are recognised; the
				// same literal is set as the type.
				if ("SELFTIME_OFF".equals(t.toString())) {
					v.setType("SELFTIME_OFF");
				} else if ("SELFTIME_2_SECONDS".equals(t.toString())) {
					v.setType("SELFTIME_2_SECONDS");
				} else if ("SELFTIME_5_SECONDS".equals(t.toString())) {
					v.setType("SELFTIME_5_SECONDS");
				}
				if (v.getType() != null) {
					list.add(v);
				}
			}
		}
		return list;
	}

	/**
	 * The stored string is passed to setMode unchecked, so an unknown value or null goes straight
	 * into the returned Flash.
	 */
	public Flash getCurrentFlash() {
		Flash v = new Flash();
		v.setMode(mCurrentFlash);
		return v;
	}

	public Selftimer getCurrentSelftimer() {
		Selftimer v = new Selftimer();
		v.setType(mCurrentSelftimer);
		return v;
	}
}
