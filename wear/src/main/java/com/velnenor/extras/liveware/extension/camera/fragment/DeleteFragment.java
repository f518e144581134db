/*
 * One-button screen over a translucent black background. A tap goes through BaseFragment's
 * debounced click path and tells the supplied OnPreviewCloseListener to close the preview with
 * true.
 */
package com.velnenor.extras.liveware.extension.camera.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.wearable.view.CircledImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.WearApp;
import com.velnenor.extras.liveware.extension.camera.listener.OnPreviewCloseListener;

/**
 * 
 * Shows delete button
 * 
 */
public class DeleteFragment extends BaseFragment<DeleteFragment> implements View.OnClickListener {

	private OnPreviewCloseListener mOnPreviewCloseListener;

	public static Fragment getNewInstance(OnPreviewCloseListener listener) {
		DeleteFragment fragment = new DeleteFragment();
		fragment.setOnPreviewCloseListener(listener);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle data) {
		// The view is inflated with a null parent, so the container's layout params are not
		// applied to the root.
		View parent = inflater.inflate(WearApp.Layout.DELETE.get(), null);
		parent.setBackgroundColor(WearApp.getResColor(R.color.black_transparent));
		CircledImageView action = (CircledImageView) parent.findViewById(R.id.content_action);
		action.setOnClickListener(this);
		TextView textView = (TextView) parent.findViewById(R.id.content_text);
		// The label is set in code and replaces whatever text the layout holds.
		textView.setText(R.string.SCW_DELETE);
		return parent;
	}

	public void setOnPreviewCloseListener(OnPreviewCloseListener listener) {
		mOnPreviewCloseListener = listener;
	}

	/**
	 * The listener is optional; without one, a tap only counts as user interaction.
	 */
	@Override
	public void onFilterClick(View v) {
		if (mOnPreviewCloseListener != null) {
			mOnPreviewCloseListener.onPreviewClose(true);
		}
		WearApp.notifyInteraction();
	}
}
