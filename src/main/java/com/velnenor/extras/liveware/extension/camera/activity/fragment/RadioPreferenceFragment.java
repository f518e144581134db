/*
 * Shows a preference screen with two mutually exclusive radio options, photo and video, saved per
 * instance id. setInstanceId and setOnRadioPreferenceCheckListener must both be called before
 * onCreate, which restores the saved choice, checks the matching radio and reports the choice to
 * the listener. getCaptureMode maps a preference key to a capture mode and updates the checks.
 * savePreference writes the checked key, and run() sends an update broadcast one second later.
 */
package com.velnenor.extras.liveware.extension.camera.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;

import com.elnovel.common.CaptureMode;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.activity.view.RadioPreference;
import com.velnenor.extras.liveware.extension.camera.listener.OnRadioPreferenceCheckListener;
import com.velnenor.extras.liveware.extension.camera.persistence.SharedPreferencesHelper;

/**
 * The <code>Fragment</code> for handling preferences.
 */
@SuppressWarnings("deprecation")
public class RadioPreferenceFragment extends PreferenceFragment implements Runnable {

    private OnRadioPreferenceCheckListener mListener;
    private RadioPreference mRadioPhoto;
    private RadioPreference mRadioVideo;
    private String mInstanceId;
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If either setter was not called first, no preferences load and the radios, the handler
        // and the listener wiring stay unset.
        if (mInstanceId != null && mListener != null) {
            addPreferencesFromResource(R.xml.preferences_eugene);
            mHandler = new Handler();

            final String capturePreferenceKey = getString(R.string.key_eugene_preference_capture);
            final String photoPreferenceKey = getString(R.string.key_eugene_preference_photo);

            // The photo key is the default, so an instance with nothing saved starts in photo
            // mode.
            String savedPref = SharedPreferencesHelper.getString(mInstanceId,
                    capturePreferenceKey, photoPreferenceKey);

            mRadioPhoto = (RadioPreference) findPreference(R.string.key_eugene_preference_photo);
            mRadioVideo = (RadioPreference) findPreference(R.string.key_eugene_preference_video);

            mRadioPhoto.setOnRadioPreferenceCheckListener(mListener);
            mRadioVideo.setOnRadioPreferenceCheckListener(mListener);

            // Any saved value other than the photo key, including an unknown one, checks video.
            if (TextUtils.equals(getString(R.string.key_eugene_preference_photo), savedPref)) {
                mRadioPhoto.setChecked(true);
                mRadioVideo.setChecked(false);
            } else {
                mRadioPhoto.setChecked(false);
                mRadioVideo.setChecked(true);
            }

            // The listener receives the raw saved key, even when it matched neither radio.
            mListener.onRadioPreferenceCheck(savedPref);
        }
    }

    /**
     * Find and return the preference based on a resource id.
     *
     * @param resId The string resources id of the preference.
     * @return The preference as a {@link Preference} object.
     */
    private Preference findPreference(final int resId) {
        return findPreference(getString(resId));
    }

    /**
     * Set the applications instance id.
     *
     * @param instanceId The instance id to set.
     */
    public void setInstanceId(final String instanceId) {
        mInstanceId = instanceId;
    }

    /**
     * Sets the {@link OnRadioPreferenceCheckListener} to use with this
     * preference fragment.
     *
     * @param listener The listener to use.
     */
    public void setOnRadioPreferenceCheckListener(OnRadioPreferenceCheckListener listener) {
        mListener = listener;
    }

    /**
     * A key that matches neither radio returns null and leaves the checks as they were. For
     * example, the video radio's key unchecks photo, checks video and returns VIDEO.
     */
    public CaptureMode getCaptureMode(String key) {
        CaptureMode captureMode = null;
        if (TextUtils.equals(key, mRadioPhoto.getKey())) {
            mRadioVideo.setChecked(false);
            mRadioPhoto.setChecked(true);
            captureMode = CaptureMode.PHOTO;
        } else if (TextUtils.equals(key, mRadioVideo.getKey())) {
            mRadioPhoto.setChecked(false);
            mRadioVideo.setChecked(true);
            captureMode = CaptureMode.VIDEO;
        }
        return captureMode;
    }

    /**
     * Store the states of the preferences and send an update broadcast
     * after a delay.
     */
    public void savePreference() {
        if (mInstanceId != null) {

            final String capturePreference = getString(R.string.key_eugene_preference_capture);
            // If neither radio is checked, nothing is written, but the broadcast is still
            // scheduled.
            if (mRadioPhoto.isChecked()) {
                SharedPreferencesHelper.savePreferences(mInstanceId, capturePreference,
                        mRadioPhoto.getKey());
            } else if (mRadioVideo.isChecked()) {
                SharedPreferencesHelper.savePreferences(mInstanceId, capturePreference,
                        mRadioVideo.getKey());
            }

            // Each call posts its own run 1000 ms later, so two calls within a second produce two
            // broadcasts. This relies on the handler created in onCreate.
            mHandler.postDelayed(this, 1000);
        }
    }

    @Override
    public void run() {
        // The intent carries only an action string and no extras.
        final Intent intent = new Intent("ACTION_EUGENE_UPDATE");
        CameraApp.getAppContext().sendBroadcast(intent);
    }
}
