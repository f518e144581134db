/*
 * Recording screen with a stop button and a text line. Each frame from the translator puts the
 * frame's tick into the text. Tapping the button sends RequestStopCapture to WearApp's client.
 * startSuccessAnimation runs a ConfirmationOverlay, hides both views and returns the overlay's
 * duration.
 */
package com.velnenor.extras.liveware.extension.camera.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovel.common.androidwear.Path;
import com.elnovel.common.androidwear.object.DataFrame;
import com.elnovel.common.androidwear.object.RequestStopCapture;
import com.elnovel.common.util.ViewUtils;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.WearApp;
import com.velnenor.extras.liveware.extension.camera.view.ConfirmationOverlay;

/**
 * 
 * Shows record mode screen
 * 
 */
public class RecordFragment extends
		BaseFragment<RecordFragment> implements View.OnClickListener {
	private ImageView mAction;
	private TextView mText;

	public static Fragment getNewInstance() {
		return new RecordFragment();
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle data) {
		View parent = inflater.inflate(WearApp.Layout.RECORD.get(),
				null);
		mAction = (ImageView) parent
				.findViewById(R.id.content_action);
		mText = (TextView) parent
				.findViewById(R.id.content_text);
		mAction.setOnClickListener(this);
		mAction.setImageResource(R.drawable.stop_rec_button);

		return parent;
	}

	public void setText(String text) {
		// Does nothing before onCreateView has found the text view, and a null text leaves the
		// previous text in place.
		if (mText != null && text != null) {
			mText.setText(text);
		}
	}

	@Override
	public void onFilterClick(View v) {
		if (WearApp.getClient() != null) {
			RequestStopCapture data = new RequestStopCapture();
			data.asMessage(WearApp.getClient(),
					Path.REQUEST_STOP_CAPTURE);
		}
		WearApp.notifyInteraction();
	}

	public long startSuccessAnimation() {
		// Returns the duration that ConfirmationOverlay.animate gives for this fragment with 0L.
		long duration = new ConfirmationOverlay().animate(this, 0L);
		ViewUtils.setViewsVisibility(View.GONE, mAction, mText);
		return duration;
	}

	@Override
	public void onFrameReceive(DataFrame data) {
		super.onFrameReceive(data);
		// Reads the tick without a null check on data; the label changes only when the tick is
		// non-null.
		setText(data.getTick());
	}
}
