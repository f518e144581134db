/*
 * Turns the camera's reported white-balance modes into selectable WhiteBalance entries and tracks
 * the current one. Only eight known modes are kept, in the order the camera lists them, and
 * selecting an entry calls setCurrent, which forwards it to the listener. setDefault picks the
 * first kept entry that matches a default mode, which is auto. The setting counts as supported
 * only when more than one mode is kept, and getTask offers no intent-driven selection.
 */
package com.velnenor.extras.liveware.extension.camera.settings;

import android.hardware.Camera;
import android.os.Bundle;

import com.elnovel.common.settings.OnSettingsSelectListener;
import com.elnovel.common.settings.WhiteBalance;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.manager.CameraNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhiteBalanceSettings extends BaseSettings<WhiteBalance> {

	/**
	 * Filled in the static block at the end of the class and wrapped so it cannot be modified.
	 */
	private static final List<String> DEFAULT_WHITE_BALANCE_MODES;
	
	
	/**
	 * Modes that are not among the eight known constants are dropped, and a null list from the
	 * camera leaves no entries.
	 */
	public WhiteBalanceSettings(Camera.Parameters params) {
		super(R.string.CPSC_SMARTWATCH2_SETTINGS_MENU_TITLE);
		List<String> supportedWB = params.getSupportedWhiteBalance();
		if (supportedWB != null) {

			for (String wb : supportedWB) {
				if (Camera.Parameters.WHITE_BALANCE_AUTO.equals(wb)) {
					// The name is the constant's own identifier as text, and every mode uses the
					// same icon.
					mAvailableSettings.add(createBalanceMode(Camera.Parameters.WHITE_BALANCE_AUTO, "WHITE_BALANCE_AUTO", R.drawable.phone_icon_flash_auto));
				} else if (Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT.equals(wb)) {
					mAvailableSettings.add(createBalanceMode(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT, "WHITE_BALANCE_CLOUDY_DAYLIGHT", R.drawable.phone_icon_flash_auto));
				} else if (Camera.Parameters.WHITE_BALANCE_DAYLIGHT.equals(wb)) {
					mAvailableSettings.add(createBalanceMode(Camera.Parameters.WHITE_BALANCE_DAYLIGHT, "WHITE_BALANCE_DAYLIGHT", R.drawable.phone_icon_flash_auto));
				} else if (Camera.Parameters.WHITE_BALANCE_FLUORESCENT.equals(wb)) {
					mAvailableSettings.add(createBalanceMode(Camera.Parameters.WHITE_BALANCE_FLUORESCENT, "WHITE_BALANCE_FLUORESCENT", R.drawable.phone_icon_flash_auto));
				} else if (Camera.Parameters.WHITE_BALANCE_INCANDESCENT.equals(wb)) {
					mAvailableSettings.add(createBalanceMode(Camera.Parameters.WHITE_BALANCE_INCANDESCENT, "WHITE_BALANCE_INCANDESCENT", R.drawable.phone_icon_flash_auto));
				} else if (Camera.Parameters.WHITE_BALANCE_SHADE.equals(wb)) {
					mAvailableSettings.add(createBalanceMode(Camera.Parameters.WHITE_BALANCE_SHADE, "WHITE_BALANCE_SHADE", R.drawable.phone_icon_flash_auto));
				} else if (Camera.Parameters.WHITE_BALANCE_TWILIGHT.equals(wb)) {
					mAvailableSettings.add(createBalanceMode(Camera.Parameters.WHITE_BALANCE_TWILIGHT, "WHITE_BALANCE_TWILIGHT", R.drawable.phone_icon_flash_auto));
				} else if (Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT.equals(wb)) {
					mAvailableSettings.add(createBalanceMode(Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT, "WHITE_BALANCE_WARM_FLUORESCENT", R.drawable.phone_icon_flash_auto));
				}
			}
		}

		// Computed before setDefault so the notification that setDefault triggers already carries
		// the final supported flag.
		mIsSupported = mAvailableSettings.size() > 1;
		setDefault();
	}

	private WhiteBalance createBalanceMode(String mode, String name, int resource) {
		final WhiteBalance balance = new WhiteBalance();
		balance.setMode(mode);
		balance.setName(name);
		balance.setResource(resource);
		balance.setOnSettingsSelectListener(new OnSettingsSelectListener() {

			@Override
			public void onSelect() {
				setCurrent(balance);
			}
		});

		return balance;

	}

	/**
	 * Unlike the storage setting, a null entry is stored and still sent to the listener.
	 */
	@Override
	protected void setCurrent(WhiteBalance current) {
		mCurrent = current;
		if (mISettingsListener != null) {
			mISettingsListener.onCameraNotification(getNotification(), mIsSupported, mCurrent);
		}
	}

	@Override
	public WhiteBalance getCurrent() {
		return mCurrent;
	}

	@Override
	public ArrayList<WhiteBalance> getAvailable() {
		return mAvailableSettings;
	}

	@Override
	public boolean isSupported() {
		return mIsSupported;
	}

	@Override
	public Runnable getTask(Bundle bundle) {
		return null;
	}

	@Override
	public void setDefault() {
		// The outer loop follows the camera's order and the inner loop tests each default mode, so
		// the first available entry matching any default wins. If the camera does not offer auto,
		// nothing is selected and mCurrent stays null.
		if (mAvailableSettings != null) {
			for (WhiteBalance balance : mAvailableSettings) {

				boolean set = false;
				for (String mode : DEFAULT_WHITE_BALANCE_MODES) {
					if ((balance != null) && mode.equals(balance.getMode())) {
						setCurrent(balance);
						set = true;
						break;
					}
				}

				if (set) {
					break;
				}
			}
		}
	}

	@Override
	public int getNotification() {

		return CameraNotification.NOTIFICATION_SETTINGS_WHITE_BALANCE_CHANGE;
	}

	static {
		List<String> whiteBalanceMode = new ArrayList<String>();
		whiteBalanceMode.add(Camera.Parameters.WHITE_BALANCE_AUTO);
		DEFAULT_WHITE_BALANCE_MODES = Collections.unmodifiableList(whiteBalanceMode);
	}
}
