/*
 * A pass-through activity that locks landscape, waits 400 ms, then starts MainActivity from the
 * application context and finishes. If the app is not initialized, it finishes at once and starts
 * nothing.
 */
package com.velnenor.extras.liveware.extension.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.velnenor.extras.liveware.extension.camera.ElnoVelApplication;

public class DummyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (ElnoVelApplication.isAppInitialized() != true) {
            finish();
        } else {
            // Runs for 400 ms with a tick every 100 ms; onTick is empty, so only the end matters.
            new CountDownTimer(400, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Starting an activity from the application context rather than from this
                    // activity requires FLAG_ACTIVITY_NEW_TASK, which is added below; CLEAR_TOP
                    // with SINGLE_TOP reuses an existing MainActivity on top of its task.
                    Intent intent = new Intent(ElnoVelApplication.getAppContext(),
                            MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ElnoVelApplication.getAppContext().startActivity(intent);
                    finish();
                }
            }.start();
        }
    }

}
