/*
 * Full-screen text message chosen by State; tapping it sends a RequestStart to WearApp's client.
 * While the fragment is started in the LOCKED state, mTask resends that request every second until
 * onStop clears the handler.
 */
package com.velnenor.extras.liveware.extension.camera.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovel.common.State;
import com.elnovel.common.androidwear.Path;
import com.elnovel.common.androidwear.object.RequestStart;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.WearApp;

/**
 * 
 * Shows a text message
 * 
 */
public class MessageFragment extends BaseFragment<MessageFragment> {

	private static final int START_REQUEST_DELAY = 1000; // 1sec

	/**
	 * The state is set on the instance before onCreateView reads it to pick the text.
	 */
	public static Fragment getNewInstance(State state) {
		MessageFragment fragment = new MessageFragment();
		fragment.setState(state);
		return fragment;
	}

	private State mState;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle data) {
		View parent = inflater.inflate(WearApp.Layout.MESSAGE.get(), null);
		TextView content = (TextView) parent.findViewById(android.R.id.content);
		// Any state not listed keeps the text from the layout.
		if (mState == State.LOCKED) {
			content.setText(R.string.SCW_MSG_LOCKED);
		} else if (mState == State.PAUSE) {
			content.setText(R.string.SCW_MSG_PAUSED);
		} else if (mState == State.PENDING_PERMISSION) {
			content.setText(R.string.ACE_WEAR_CHECK_PERMISSION);
		}

		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestStart();
			}
		});

		return parent;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only LOCKED starts the repeating start request, each time the fragment starts.
		if (mState == State.LOCKED) {
			mHandler.post(mTask);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Removing all callbacks and messages stops the repeating mTask; a null token matches
		// everything posted to this handler.
		mHandler.removeCallbacksAndMessages(null);
	}

	public void setState(State state) {
		mState = state;
	}

	/**
	 * Sends a request, then reposts itself, so requests go out at 0, 1000, 2000 ms and so on until
	 * the handler is cleared.
	 */
	public Runnable mTask = new Runnable() {

		@Override
		public void run() {
			requestStart();
			mHandler.postDelayed(this, START_REQUEST_DELAY);

		}
	};

	private final Handler mHandler = new Handler();

	/**
	 * With no client the request is skipped, but mTask still reschedules itself.
	 */
	private void requestStart() {
		if (WearApp.getClient() != null) {
			RequestStart data = new RequestStart();
			data.asMessage(WearApp.getClient(), Path.REQUEST_START);
		}
	}
}
