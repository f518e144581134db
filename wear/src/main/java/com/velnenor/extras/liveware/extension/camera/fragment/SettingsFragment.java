/*
 * Settings list showing the current flash and self-timer values. onCreate asks the client for
 * settings, and when they arrive through onSettingsReceive, update rebuilds the rows and notifies
 * the list. A row click builds an AvailableSettingsActivity intent carrying the whole DataSettings
 * and the setting's class name, and hands it to the OnOpenActivityListener rather than starting it
 * here.
 */
package com.velnenor.extras.liveware.extension.camera.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.elnovel.common.androidwear.Path;
import com.elnovel.common.androidwear.object.DataSettings;
import com.elnovel.common.androidwear.object.RequestSettings;
import com.elnovel.common.settings.Flash;
import com.elnovel.common.settings.Selftimer;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.WearApp;
import com.velnenor.extras.liveware.extension.camera.activity.AvailableSettingsActivity;
import com.velnenor.extras.liveware.extension.camera.listener.OnOpenActivityListener;
import com.velnenor.extras.liveware.extension.camera.util.WearUtils;

import java.util.ArrayList;

public class SettingsFragment extends WearableListFragment {
	/**
	 * Latest settings received; null until the first reply, and read by the row click handlers
	 * when a row is clicked.
	 */
	private DataSettings mData;
	private OnOpenActivityListener mOnOpenActivityListener;
	private ArrayList<ListItem> mContent;

	public static Fragment getNewInstance(OnOpenActivityListener listener) {
		SettingsFragment f = new SettingsFragment();
		f.setOnOpenActivityListener(listener);
		return f;
	}

	public void setDataSettings(DataSettings data) {
		mData = data;
		update();
	}

	/**
	 * A null mData leaves the previous rows in place. A setting gets a row only if its current
	 * value is set and more than one option is available. For example, two flash modes and one
	 * self-timer option yield only the flash row, and with neither the list becomes empty.
	 */
	private void update() {
		if (mData != null) {
			Flash curFlash = mData.getCurrentFlash();
			Selftimer curTimer = mData.getCurrentSelftimer();
			ArrayList<ListItem> content = new ArrayList<ListItem>();

			if (curFlash != null && mData.getAvailablesFlash() != null
					&& mData.getAvailablesFlash().size() > 1) {
				// Runs on the current value before its getResource and getNameAndroiWear are read
				// for the row.
				WearUtils.setResouces(curFlash);

				ListItem item = new ListItem();
				item.setBulletBackground(R.drawable.bullet_grey);
				item.setBulletColorFilter(Color.WHITE);
				item.setBulletSrc(curFlash.getResource());
				item.setSubText(curFlash.getNameAndroiWear());
				item.setText(R.string.SCW_FLASH_TITLE);
				item.setTextColor(Color.WHITE);
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// getActivity is null once the fragment is detached, so a late click does
						// nothing. With no listener the intent is built but unused, and the tap
						// still counts as interaction.
						Activity activity = getActivity();
						if (activity != null) {
							Intent intent = new Intent(activity,
									AvailableSettingsActivity.class);
							intent.putExtra(AvailableSettingsActivity.EXTRA_DATA_SETTINGS, mData);
							intent.putExtra(AvailableSettingsActivity.EXTRA_SETTINGS_TYPE,
									Flash.class.getSimpleName());
							if (mOnOpenActivityListener != null) {
								mOnOpenActivityListener.onOpenActivity(intent);
							}
							WearApp.notifyInteraction();
						}
					}
				});

				content.add(item);
			}

			if (curTimer != null && mData.getAvailablesSelftimer() != null
					&& mData.getAvailablesSelftimer().size() > 1) {
				WearUtils.setResouces(curTimer);

				ListItem item = new ListItem();
				item.setBulletBackground(R.drawable.bullet_grey);
				item.setBulletColorFilter(Color.WHITE);
				item.setBulletSrc(curTimer.getResource());
				item.setSubText(curTimer.getNameAndroiWear());
				item.setText(R.string.SCW_SELFTIMER_TITLE);
				item.setTextColor(Color.WHITE);
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Activity activity = getActivity();
						if (activity != null) {
							Intent intent = new Intent(activity,
									AvailableSettingsActivity.class);
							intent.putExtra(AvailableSettingsActivity.EXTRA_DATA_SETTINGS, mData);
							intent.putExtra(AvailableSettingsActivity.EXTRA_SETTINGS_TYPE,
									Selftimer.class.getSimpleName());
							if (mOnOpenActivityListener != null) {
								mOnOpenActivityListener.onOpenActivity(intent);
							}
							WearApp.notifyInteraction();
						}
					}
				});
				content.add(item);
			}
			// The list is swapped in whole, then notifyDataSetChanged refreshes it from
			// getContent.
			mContent = content;
			notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Settings are requested once per creation; without a client there is no request and no
		// rows until setDataSettings is called.
		if (WearApp.getClient() != null) {
			RequestSettings data = new RequestSettings();
			data.asMessage(WearApp.getClient(), Path.REQUEST_SETTINGS);
		}
	}

	@Override
	public int getHeaderText() {
		return R.string.SCW_SETTINGS_TITLE;
	}

	@Override
	public int getHeaderColor() {
		return Color.WHITE;
	}

	@Override
	public int getBackgroundColor() {
		return WearApp.getResColor(R.color.default_gray);
	}

	@Override
	public ArrayList<ListItem> getContent() {
		return mContent;
	}

	public void setOnOpenActivityListener(OnOpenActivityListener listener) {
		mOnOpenActivityListener = listener;
	}

	@Override
	public void onSettingsReceive(DataSettings data) {
		super.onSettingsReceive(data);
		setDataSettings(data);
	}
}
