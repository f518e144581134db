/*
 * Opens ShareActivity when a SMARTWATCH_ACTION_SHARE_PICTURE broadcast arrives. It starts the
 * activity through the application context rather than the receiver's context, so the launch flags
 * below decide how it joins a task.
 */
package com.velnenor.extras.liveware.extension.camera.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velnenor.extras.liveware.extension.camera.ElnoVelApplication;
import com.velnenor.extras.liveware.extension.camera.activity.ShareActivity;

public class ShareReceiver extends BroadcastReceiver {

    public static final String SMARTWATCH_ACTION_SHARE_PICTURE = "SMARTWATCH_ACTION_SHARE_PICTURE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(SMARTWATCH_ACTION_SHARE_PICTURE)) {
            // The intent carries no data, so ShareActivity must find the picture to share by its
            // own means.
            Intent intentShare = new Intent(ElnoVelApplication.getAppContext(),
                    ShareActivity.class);
            // Starting an activity from a non-Activity context requires NEW_TASK. CLEAR_TOP with
            // SINGLE_TOP reuses a running ShareActivity and removes activities above it instead of
            // stacking a second copy.
            intentShare.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentShare.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentShare.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ElnoVelApplication.getAppContext().startActivity(intentShare);
        }

    }
}
