/*
 * Shows a paused or locked message on the watch. The event comes from the EXTRA_ALERT_EVENT intent
 * extra and drives both the text and the click behaviour. The text is set by updateMessage and
 * reset on language change while the screen is resumed, since the language receiver is registered
 * in onResume and unregistered in onPause. For the locked event, a handler runnable checks every
 * 350 milliseconds and sends a broadcast through ApplicationReceiver once the device is unlocked.
 * A tap sends the same broadcast, but only when the device is unlocked. onDestroy clears the
 * handler so no check outlives the screen.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.control;

import android.content.Intent;
import android.view.View;

import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.listener.OnLanguageChangeListener;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManaged;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManagerSmartWatch;
import com.velnenor.extras.liveware.extension.camera.liveware.util.WatchTextView;
import com.velnenor.extras.liveware.extension.camera.receiver.ApplicationReceiver;
import com.velnenor.extras.liveware.extension.camera.receiver.LanguageReceiver;
import com.velnenor.extras.liveware.extension.camera.util.ElnoVelUtils;

/**
 * Smart Watch control for showing messages
 */
public class CostanzaAlert extends ControlExtensionManaged implements OnLanguageChangeListener {

    private WatchTextView mMessageText;

    /**
     * Reposts itself while the device stays locked and stops after one broadcast. For example,
     * unlocking 1 second after start is seen at the 1050 ms check, which then broadcasts.
     */
    private Runnable mOnUnlockRunnable = new Runnable() {
        @Override
        public void run() {
            if(!ElnoVelUtils.isDeviceLocked()) {
                ApplicationReceiver.sendBroadcast(mContext, new Intent(), true);
            } else {
                mHandler.postDelayed(this, 350);
            }
        }
    };

    /**
     * Stays INVALID_VALUE when the extra is missing. Then no text is set, no click listener is
     * added, and only the view change listener is attached.
     */
    private int mAlertEvent = INVALID_VALUE;
    private LanguageReceiver mLanguageHandler;

    public CostanzaAlert(final String hostAppPackageName,
            ControlExtensionManagerSmartWatch controlManager, Intent intent) {
        super(hostAppPackageName, controlManager, intent);
        setContentView(R.layout.costanza_message);

        mLanguageHandler = new LanguageReceiver(this);

        mAlertEvent = getIntent().getIntExtra("EXTRA_ALERT_EVENT", INVALID_VALUE);
        mMessageText = (WatchTextView)findViewById(R.id.costanza_message_text);

        updateMessage();

        // 1: paused, 2: locked (polls until the device is unlocked)
        if(mAlertEvent == ALERT_EVENT_PAUSE) {
            // A paused alert reacts only to taps and never polls.
            mMessageText.setOnClickListener(this);
        }
        else if(mAlertEvent == ALERT_EVENT_LOCKED) {
            // The first check runs 350 ms after construction, on the base class's handler.
            mHandler.postDelayed(mOnUnlockRunnable, 350);
            mMessageText.setOnClickListener(this);
        }
        mMessageText.setOnViewChangeListener(this);
    }

    private void updateMessage() {
        if(mAlertEvent == ALERT_EVENT_PAUSE) {
            mMessageText.setText(R.string.CPSC_SMARTWATCH_MSG_PAUSED_MODE);
        }
        else if(mAlertEvent == ALERT_EVENT_LOCKED) {
            mMessageText.setText(R.string.CPSC_SMARTWATCH_MSG_LOCKED_MODE);
        }
    }

    @Override
    public void onFilterClick(View v) {
        if(v.getId() == R.id.costanza_message_text) {
            // A tap while still locked does nothing. The polling runnable covers that case.
            if(!ElnoVelUtils.isDeviceLocked()) {
                ApplicationReceiver.sendBroadcast(mContext, new Intent(), true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending callback, including the unlock poll, so no broadcast is sent after
        // the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        sendLayout();
        // Paired with the unregister in onPause, so language changes are handled only while this
        // screen is resumed.
        mLanguageHandler.register();
    }

    @Override
    public void onPause() {
        super.onPause();
        mLanguageHandler.unregister();
    }

    @Override
    public void onViewChange() {
        sendLayout();
    }

    @Override
    public void onLanguageChange(String language) {
        updateMessage();
    }

}
