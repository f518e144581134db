/*
 * Base preference screen that passes every key-up to a DebugKeyHandler and lets preferences be
 * found by string resource id.
 */
package com.velnenor.extras.liveware.extension.camera.activity;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import com.velnenor.extras.liveware.extension.camera.util.DebugKeyHandler;

public class PreferenceActivityBase extends PreferenceActivity {

    private DebugKeyHandler mKeyHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKeyHandler = new DebugKeyHandler();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The debug handler sees every key-up; super handles it only while a base context exists,
        // otherwise false is returned.
        mKeyHandler.handleKeyUpEvent(keyCode, event);
        boolean result = false;
        if (getBaseContext() != null) {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    protected Preference findPreference(int resourceId) {
        return findPreference(getString(resourceId));
    }
}
