/*
 * Preferences screen whose content depends on the launching intent. A request that carries a
 * control instance ID is answered with OK and closed at once. Otherwise an XML preference set is
 * chosen by the host package name, and the open source attributions entry is linked to a dialog.
 * The screen finishes whenever it is paused.
 */
package com.velnenor.extras.liveware.extension.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.velnenor.extras.liveware.extension.camera.AppParams;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.activity.fragment.OSSDialogFragment;

/**
 * Activity showing the preferences of the extension.
 */
public class ExtensionPrefenceActivity extends PreferenceActivityBase {

    private static final String LOG_TAG = ExtensionPrefenceActivity.class.getSimpleName();
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
  
        final Intent request = getIntent();
        final String hostPkgName = request.getStringExtra("aha_package_name");
        final String instanceId = request.getStringExtra("control_instance_id");
        // On this path no preferences are loaded and the rest of onCreate is skipped.
        if (instanceId != null) {
            // Request carries a control instance ID, just exit!
            setResult(RESULT_OK);
            finish();
        } else {
            // The host package is matched without regard to case; a missing or different name
            // falls back to the smartwatch set.
            if (hostPkgName != null && hostPkgName.equalsIgnoreCase(AppParams.ELLIS_PACKAGE_NAME)) {
                addPreferencesFromResource(R.xml.preferences_ellis);
            } else {
                addPreferencesFromResource(R.xml.preferences_smartwatch);
            }
            final Preference licenseInfo = findPreference(R.string.CPSC_ABOUT_OPEN_SOURCE_ATTRIBUTTES_DIALOG_TITLE);
            if (licenseInfo != null) {
                licenseInfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    
                    @Override
                    public boolean onPreferenceClick(final Preference preference) {
                        new OSSDialogFragment().show(getFragmentManager(), LOG_TAG);
                        // Returning true marks the click as handled.
                        return true;
                    }
                });
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        // The activity ends on every pause, so leaving it even briefly closes it.
        finish();
        super.onPause();
    }
}
