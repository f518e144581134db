/*
 * Watches for system locale changes and passes the new default language code to a listener.
 * register and unregister keep mRegistered in step with the platform registration, so a repeated
 * call does not register the receiver twice or unregister one that is not registered.
 */
package com.velnenor.extras.liveware.extension.camera.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elnovel.common.util.LogUtils;
import com.elnovel.common.util.Observable;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.listener.OnLanguageChangeListener;

import java.util.Locale;

/**
 * Simple BroadcastReceiver that will listen for when the language of the device is changed.
 */
public class LanguageReceiver extends BroadcastReceiver implements Observable {

    private static final String LOG_TAG = LanguageReceiver.class.getSimpleName();

    /**
     * Listener to be notified when the language changes.
     */
    private final OnLanguageChangeListener mListener;

    /**
     * True when registered with the system.
     */
    private volatile boolean mRegistered;

    /**
     * Creates a new LanguageReceiver.
     *
     * @param listener The listener
     */
    public LanguageReceiver(final OnLanguageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void register() {
        // Unregistering first means a second register call drops the old registration before
        // adding a new one. If that unregister fails, mRegistered stays true and the registration
        // below is skipped.
        unregister();

        if (!mRegistered) {
            try {
                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
                CameraApp.getAppContext().registerReceiver(this, intentFilter);
                mRegistered = true;
            } catch (final IllegalArgumentException e) {
                LogUtils.w(LOG_TAG, "Could not register " + Intent.ACTION_LOCALE_CHANGED);
            }
        }
    }

    @Override
    public void unregister() {
        if (mRegistered) {
            try {
                CameraApp.getAppContext().unregisterReceiver(this);
                // The flag is cleared only after the platform call succeeds, so a failed
                // unregister leaves the receiver counted as registered.
                mRegistered = false;
            } catch (final IllegalArgumentException e) {
                LogUtils.w(LOG_TAG, "Could not unregister BroadcastReceiver", e);
            }
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (Intent.ACTION_LOCALE_CHANGED.equals(action) && mListener != null) {
            // getLanguage gives only the language code of the new default locale, for example "en"
            // for English (US), not the full locale.
            mListener.onLanguageChange(Locale.getDefault().getLanguage());
        }
    }

}
