/*
 * Shows one of two alert messages on the watch, chosen by an integer alert event read from the
 * launching intent, and lets the user return to the phone application by tapping it. For the
 * locked event, a self-reposting runnable on the inherited handler polls the device lock state and
 * broadcasts to the application once it finds the device unlocked. onDestroy clears the handler,
 * so polling ends with the control. A language receiver is registered only between onResume and
 * onPause, and each language change sets the message text again.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.control;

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
 * Shows an alert message on the smartwatch.
 */
public class NewmanAlert extends ControlExtensionManaged implements OnLanguageChangeListener {

    /**
     * The watch text view.
     */
    private WatchTextView mMessageText;

    /**
     * The language listener.
     */
    private LanguageReceiver mLanguageHandler;

    /**
     * The alert type.
     */
    private int mAlertEvent = INVALID_VALUE;

    /**
     * Polls until the device is unlocked, then notifies the application.
     */
    private Runnable mOnUnlockRunnable = new Runnable() {
        @Override
        public void run() {
            // While the device stays locked the runnable re-posts itself every 350 ms. On the
            // first poll that finds it unlocked it broadcasts once and stops, because nothing
            // re-posts it after that.
            if (!ElnoVelUtils.isDeviceLocked()) {
                ApplicationReceiver.sendBroadcast(mContext, new Intent(), true);
            } else {
                mHandler.postDelayed(this, 350);
            }
        }
    };

    /**
     * This is the smartwatch extension which is basically free of boilerplate extension code.
     * 
     * @param hostAppPackageName Package name of host application.
     * @param controlManager the manager for the smartwatch
     * @param intent the parent intent.
     */
    public NewmanAlert(String hostAppPackageName,
            ControlExtensionManagerSmartWatch controlManager, Intent intent) {
        super(hostAppPackageName, controlManager, intent);
        setContentView(R.layout.newman_message);

        mLanguageHandler = new LanguageReceiver(this);
        // A missing extra yields INVALID_VALUE. That value, like any event other than pause or
        // locked, leaves the text unset and the message not clickable.
        mAlertEvent = getIntent().getIntExtra("EXTRA_ALERT_EVENT", INVALID_VALUE);
        mMessageText = (WatchTextView) findViewById(R.id.newman_message_text);

        updateMessage();
        if (mAlertEvent == ALERT_EVENT_PAUSE) {
            mMessageText.setOnClickListener(this);
        } else if (mAlertEvent == ALERT_EVENT_LOCKED) {
            // Polling starts only for the locked event, and the first check runs 350 ms after
            // construction.
            mHandler.postDelayed(mOnUnlockRunnable, 350);
            mMessageText.setOnClickListener(this);
        }
        mMessageText.setOnViewChangeListener(this);
    }

    @Override
    public void onFilterClick(View v) {
        switch (v.getId()) {
            case R.id.newman_message_text:
                // A tap while the device is still locked does nothing, so the user has to unlock
                // first or wait for the polling runnable.
                if (!ElnoVelUtils.isDeviceLocked()) {
                    ApplicationReceiver.sendBroadcast(mContext, new Intent(), true);
                }
                break;
            default:
                // do nothing
        }
    }

    /**
     * Update the message based on the current alert type.
     */
    private void updateMessage() {
        if (mAlertEvent == ALERT_EVENT_PAUSE) {
            mMessageText.setText(R.string.CPSC_SMARTWATCH_MSG_PAUSED_MODE);
        } else if (mAlertEvent == ALERT_EVENT_LOCKED) {
            mMessageText.setText(R.string.CPSC_SMARTWATCH_MSG_LOCKED_MODE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every pending callback and message is removed, which also stops a lock-polling runnable
        // that is still waiting.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        sendLayout();
        // Unregistered again in onPause, so language changes that arrive while paused are not
        // delivered to this control.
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
    public void onLanguageChange(String mode) {
        // The mode argument is ignored; the text is set again from the string resource of the
        // current alert.
        updateMessage();
    }

}
