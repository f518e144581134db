/*
 * A list screen whose header text resource and rows come from the caller; the overrides below hand
 * them back to WearableListFragment, with a white header on the default gray background.
 */
package com.velnenor.extras.liveware.extension.camera.fragment;

import android.app.Fragment;
import android.graphics.Color;

import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.WearApp;

import java.util.ArrayList;

public class AvailableSettingsFragment extends WearableListFragment {
	private ArrayList<ListItem> mDataSet;
	private int mHeader;

	/**
	 * The rows are set before the header; setDataSet also calls notifyDataSetChanged, so the list
	 * refreshes from the new rows.
	 */
	public static Fragment getNewInstance(int header, ArrayList<ListItem> dataSet) {
		AvailableSettingsFragment f = new AvailableSettingsFragment();
		f.setDataSet(dataSet);
		f.setHeader(header);
		return f;
	}

	public void setDataSet(ArrayList<ListItem> dataSet) {
		mDataSet = dataSet;
		notifyDataSetChanged();
	}

	public void setHeader(int header) {
		mHeader = header;
	}

	@Override
	public int getHeaderText() {
		return mHeader;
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
		return mDataSet;
	}
}
