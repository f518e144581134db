package com.velnenor.extras.liveware.extension.camera.listener;

import android.view.View;

/**
 * The listener interface for receiving onFilterClick events.
 */
public interface OnFilterClickListener {

	/**
	 * On filter click event notify.
	 * 
	 * @param filterChoice
	 *            the filter choice
	 */
	public void onFilterClick(View filterChoice);
}
