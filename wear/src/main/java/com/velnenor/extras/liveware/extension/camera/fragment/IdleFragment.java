/*
 * Idle camera screen with two capture buttons: the left one sends a PHOTO RequestCapture to
 * WearApp's client and the right one a VIDEO request, and each button grows while pressed. Camera
 * events from the translator go to notifyCameraEvent. It swaps the buttons for a
 * DelayedConfirmationView that shows a focus icon or a self-timer countdown. On SHUTTER it hides
 * everything, and on any other event it restores the buttons.
 */
package com.velnenor.extras.liveware.extension.camera.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.wearable.view.DelayedConfirmationView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.elnovel.common.CaptureMode;
import com.elnovel.common.androidwear.Path;
import com.elnovel.common.androidwear.object.NotifyCameraEvent;
import com.elnovel.common.androidwear.object.RequestCapture;
import com.elnovel.common.util.ViewUtils;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.WearApp;

/**
 * 
 * Shows two buttons to select capture mode: Photo or Video;
 * 
 */
public class IdleFragment extends BaseFragment<IdleFragment> implements
		View.OnClickListener, View.OnTouchListener {

	/**
	 * Scale applied while a button is held down; BUTTON_NORMAL_SCALE restores it on release or
	 * cancel.
	 */
	private static final float BUTTON_SELECTED_SCALE = 1.3f;
	private static final float BUTTON_NORMAL_SCALE = 1.0f;
	private static final int DELAYED_TIMER_FOR_SELFTIMER_2 = 1750; // 2 sec
																	// selftimer,
																	// timer
																	// issued at
																	// (1.75)
																	// sec to
																	// perform
																	// animation
	private static final int DELAYED_TIMER_FOR_SELFTIMER_5 = 4500; // 5 sec
																	// selftimer,
																	// timer
																	// issued at
																	// (4.5) sec
																	// to perform
																	// animation

	private ImageButton mButtonLeft;
	private ImageButton mButtonRight;
	private DelayedConfirmationView mDelayedView;

	public static Fragment getNewInstance() {
		return new IdleFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle data) {
		View parent = inflater.inflate(WearApp.Layout.IDLE.get(), null);
		mButtonLeft = (ImageButton) parent.findViewById(R.id.button_left);
		mButtonRight = (ImageButton) parent.findViewById(R.id.button_right);
		// shift the capture buttons by a round/square specific adjustment
		final int buttonAdjustment = getResources().getDimensionPixelSize(
				WearApp.isRound() ? R.dimen.idle_round_capture_button_adjustment
						: R.dimen.idle_capture_button_adjustment);
		// Before layout, getX/getY return only the translation (0), so these calls set a
		// translation of the adjustment. For example, 10 px moves the left button 10 left and 10
		// down and the right button 10 right and 10 down.
		mButtonLeft.setY(mButtonLeft.getY() + buttonAdjustment);
		mButtonRight.setY(mButtonRight.getY() + buttonAdjustment);
		mButtonLeft.setX(mButtonLeft.getX() - buttonAdjustment);
		mButtonRight.setX(mButtonRight.getX() + buttonAdjustment);
		mDelayedView = (DelayedConfirmationView) parent
				.findViewById(R.id.delayed_confirm);
		// Stays hidden until a focus or self-timer event shows it.
		mDelayedView.setVisibility(View.GONE);
		mButtonLeft.setOnClickListener(this);
		mButtonRight.setOnClickListener(this);
		// The buttons get both listeners; onTouch returns false, so the press still reaches click
		// handling while the scale animation runs.
		mButtonLeft.setOnTouchListener(this);
		mButtonRight.setOnTouchListener(this);
		return parent;
	}

	@Override
	public void onFilterClick(View v) {
		// Without a client nothing is sent; an id other than the two buttons leaves data null, so
		// nothing is sent then either.
		if (WearApp.getClient() != null) {
			RequestCapture data = null;
			switch (v.getId()) {
			case R.id.button_left:
				data = new RequestCapture();
				data.setMode(CaptureMode.PHOTO);

				break;
			case R.id.button_right:
				data = new RequestCapture();
				data.setMode(CaptureMode.VIDEO);

				break;

			default:
				break;
			}

			if (data != null) {
				data.asMessage(WearApp.getClient(), Path.REQUEST_CAPTURE);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.animate().scaleX(BUTTON_SELECTED_SCALE)
					.scaleY(BUTTON_SELECTED_SCALE);
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.animate().scaleX(BUTTON_NORMAL_SCALE)
					.scaleY(BUTTON_NORMAL_SCALE);
		}
		// Every touch action counts as interaction, not only down and up.
		WearApp.notifyInteraction();

		return false;
	}

	@Override
	public void onCameraEvent(NotifyCameraEvent data) {
		super.onCameraEvent(data);
		notifyCameraEvent(data);
	}

	/**
	 * A null getView() means there is no view yet or it was destroyed, so the event is ignored.
	 * Otherwise the countdown is reset first, so a new event never continues an earlier timer.
	 */
	public final void notifyCameraEvent(NotifyCameraEvent event) {
		View parent = getView();
		if (parent != null) {
			mDelayedView.reset();
			if (event.getEvent() == NotifyCameraEvent.Event.AUTO_FOCUS) {
				ViewUtils.setViewsVisibility(View.VISIBLE, mDelayedView);
				ViewUtils.setViewsVisibility(View.GONE, mButtonLeft,
						mButtonRight);
				mDelayedView.setImageResource(R.drawable.brooks_focus);
			} else if (event.getEvent() == NotifyCameraEvent.Event.SELFTIMER_2) {
				ViewUtils.setViewsVisibility(View.VISIBLE, mDelayedView);
				ViewUtils.setViewsVisibility(View.GONE, mButtonLeft,
						mButtonRight);
				mDelayedView.setTotalTimeMs(DELAYED_TIMER_FOR_SELFTIMER_2);
				// Clearing the image drops the focus icon left by an earlier AUTO_FOCUS, so only
				// the countdown shows.
				mDelayedView.setImageDrawable(null);
				mDelayedView.start();
			} else if (event.getEvent() == NotifyCameraEvent.Event.SELFTIMER_5) {
				ViewUtils.setViewsVisibility(View.VISIBLE, mDelayedView);
				ViewUtils.setViewsVisibility(View.GONE, mButtonLeft,
						mButtonRight);
				mDelayedView.setTotalTimeMs(DELAYED_TIMER_FOR_SELFTIMER_5);
				mDelayedView.setImageDrawable(null);
				mDelayedView.start();
			} else if (event.getEvent() == NotifyCameraEvent.Event.SHUTTER) {
				// SHUTTER hides both the buttons and the countdown; the final else brings the
				// buttons back for any other event.
				ViewUtils.setViewsVisibility(View.GONE, mButtonLeft,
						mButtonRight);
				mDelayedView.setVisibility(View.GONE);
			} else {
				ViewUtils.setViewsVisibility(View.VISIBLE, mButtonLeft,
						mButtonRight);
				mDelayedView.setVisibility(View.GONE);
			}
		}
	}
}
