/*
 * Image preview screen whose action view starts hidden. On each resume a ConfirmationOverlay
 * animation runs, and the duration it returns is passed to a FadeInViewAnimator for the action
 * view. Tapping the action tells the OnPreviewCloseListener to close the preview with true.
 */
package com.velnenor.extras.liveware.extension.camera.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.WearApp;
import com.velnenor.extras.liveware.extension.camera.listener.OnPreviewCloseListener;
import com.velnenor.extras.liveware.extension.camera.view.ConfirmationOverlay;
import com.velnenor.extras.liveware.extension.camera.view.FadeInViewAnimator;

/**
 * 
 * Shows image preview
 * 
 */
public class PreviewFragment extends BaseFragment<PreviewFragment> implements View.OnClickListener {
	private OnPreviewCloseListener mOnPreviewCloseListener;
	private ImageView mAction;

	public static Fragment getNewInstance(OnPreviewCloseListener listener) {
		PreviewFragment fragment = new PreviewFragment();
		fragment.setOnPreviewCloseListener(listener);
		return fragment;
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle data) {
		View parent = inflater.inflate(WearApp.Layout.PREVIEW.get(),
				null);
		mAction = (ImageView) parent
				.findViewById(R.id.content_action);
		mAction.setOnClickListener(this);
		// Starts hidden; onResume hands it to FadeInViewAnimator.
		mAction.setVisibility(View.GONE);
		return parent;
	}

	public void setOnPreviewCloseListener(OnPreviewCloseListener listener) {
		mOnPreviewCloseListener = listener;
	}

	/**
	 * The listener is optional; a tap without one still counts as interaction.
	 */
	@Override
	public void onFilterClick(View v) {
		if (mOnPreviewCloseListener != null) {
			mOnPreviewCloseListener.onPreviewClose(true);
		}
		WearApp.notifyInteraction();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to the fragment replays the overlay; 500 is the
		// overlay's argument, and its returned duration drives the fade.
		long duration = new ConfirmationOverlay().animate(this, 500);
		new FadeInViewAnimator().animate(mAction, duration);
	}
}
