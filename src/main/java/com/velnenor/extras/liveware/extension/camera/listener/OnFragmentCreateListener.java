/*
 * Callback notified with the BaseFragment instance once a fragment has been created.
 */
package com.velnenor.extras.liveware.extension.camera.listener;

import com.velnenor.extras.liveware.extension.camera.activity.fragment.BaseFragment;

public interface OnFragmentCreateListener {

	/**
	 * On fragment created.
	 */
	public void onFragmentCreate(BaseFragment fragment);

}
