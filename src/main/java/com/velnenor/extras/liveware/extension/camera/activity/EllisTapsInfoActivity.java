/*
 * Shows a fixed information layout and nothing more; it has no state and no other callbacks.
 */
package com.velnenor.extras.liveware.extension.camera.activity;

import android.app.Activity;
import android.os.Bundle;

import com.velnenor.extras.liveware.extension.camera.R;

/**
 * Activity showing the quick setting info to user.
 */
public class EllisTapsInfoActivity extends Activity {


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ellis_taps_info);
    }
}
