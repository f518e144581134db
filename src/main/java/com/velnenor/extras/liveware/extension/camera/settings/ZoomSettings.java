/*
 * Tracks the camera zoom as an integer in the range from 0 to the camera's maximum and shows it as
 * a percentage label. Smooth moves change the value by one unit, and step moves change it by a
 * tenth of the maximum, both clamped at the ends. Every change goes through setCurrent, which
 * recomputes the percentage and notifies the listener. The first notification from the constructor
 * is sent with display off, and later ones with display on. The front camera is always treated as
 * unsupported.
 */
package com.velnenor.extras.liveware.extension.camera.settings;

import android.hardware.Camera;
import android.os.Bundle;

import com.elnovel.common.settings.Zoom;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.manager.CameraNotification;

import java.util.ArrayList;

public class ZoomSettings extends BaseSettings<Zoom> {

	/**
	 * Smooth moves go one unit at a time but clamp when within two of an end; with a maximum of
	 * 30, a value of 28 jumps straight to 30.
	 */
	private static final int SMOOTH_ZOOM_STEPS = 2;
	private static final int MAX_ZOOM_STEPS = 10;
	private static final int MIN_ZOOM = 0;

	/**
	 * Stays 0 when zoom is unsupported, which makes the percentage 0.
	 */
	private int mMaxZoom = 0;
	private int mZoomStep;
	private boolean mDisplayOnUi = true;

	/**
	 * When resetZoom is true zoom starts at 0; otherwise it starts from the camera's current zoom
	 * value.
	 */
	public ZoomSettings(int id, boolean resetZoom, Camera.Parameters params) {
		super(0, R.string.CPSC_SMARTWATCH2_ZOOM);
		if (params != null) {

			mIsSupported = params.isZoomSupported();
			if (id == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				mIsSupported = false;
			}
			if (mIsSupported) {
				mMaxZoom = params.getMaxZoom();
				// Integer division: a max of 30 gives a step of 3. A max below 10 gives a step of 1,
				// so step zoom still moves.
				mZoomStep = Math.max(1, mMaxZoom / MAX_ZOOM_STEPS);
				// Set just before the constructor's own setCurrent call, so that first
				// notification asks the UI not to show it.
				mDisplayOnUi = false;
				if (resetZoom) {
					setDefault();
				} else {
					mCurrent = new Zoom();
					mCurrent.setValue(params.getZoom());
					mCurrent.setPercentage(getPercentageOf(mCurrent.getValue(), mMaxZoom));
				}
				setCurrent(mCurrent);
			}
		}
	}

	/**
	 * Integer division truncates: a value of 7 with a maximum of 30 gives 700 / 30 = 23 percent.
	 */
	private static int getPercentageOf(int value, int maxZoom) {
		int percentage = 0;
		if (maxZoom > 0) {
			percentage = (value * 100) / maxZoom;
		}
		return percentage;
	}

	public void smoothZoomIn() {
		if (mCurrent != null) {
			if ((mCurrent.getValue() + SMOOTH_ZOOM_STEPS) >= mMaxZoom) {
				mCurrent.setValue(mMaxZoom);
			} else {
				mCurrent.increaseValue(1);
			}
			setCurrent(mCurrent);
		}
	}

	public void smoothZoomOut() {
		if (mCurrent != null) {
			if ((mCurrent.getValue() - SMOOTH_ZOOM_STEPS) <= MIN_ZOOM) {
				mCurrent.setValue(MIN_ZOOM);
			} else {
				mCurrent.decreaseValue(1);
			}
			setCurrent(mCurrent);
		}
	}

	/**
	 * With a maximum of 30 the step is 3, so a value of 28 would reach 31 and is clamped to 30.
	 */
	public void stepZoomIn() {
		if (mCurrent != null) {
			if ((mCurrent.getValue() + mZoomStep) >= mMaxZoom) {
				mCurrent.setValue(mMaxZoom);
			} else {
				mCurrent.increaseValue(mZoomStep);
			}
			setCurrent(mCurrent);
		}
	}

	public void stepZoomOut() {
		if (mCurrent != null) {
			// With a step of 3, a value of 2 would go below 0 and is set to 0.
			if ((mCurrent.getValue() - mZoomStep) <= MIN_ZOOM) {
				mCurrent.setValue(MIN_ZOOM);
			} else {
				mCurrent.decreaseValue(mZoomStep);
			}
			setCurrent(mCurrent);
		}
	}

	@Override
	protected void setCurrent(Zoom current) {
		// A null zoom is stored without notifying, and it leaves the display flag unchanged.
		mCurrent = current;
		if (mCurrent != null) {
			mCurrent.setPercentage(getPercentageOf(mCurrent.getValue(), mMaxZoom));
			mCurrent.setNameCostanza(mCurrent.getPercentage() + "%");
			if (mISettingsListener != null) {
				mISettingsListener.onCameraNotification(getNotification(), mCurrent, mDisplayOnUi);
			}
			mDisplayOnUi = true;
		}
	}

	@Override
	public Zoom getCurrent() {
		return mCurrent;
	}

	@Override
	public ArrayList<Zoom> getAvailable() {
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
		mCurrent = new Zoom();
		mCurrent.setValue(MIN_ZOOM);
		mCurrent.setPercentage(0);
	}

	@Override
	public int getNotification() {
		return CameraNotification.NOTIFICATION_SETTINGS_ZOOM_CHANGE;
	}
}
