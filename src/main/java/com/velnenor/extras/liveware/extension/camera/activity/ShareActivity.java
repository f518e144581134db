/*
 * Opens the system share chooser for the latest picture and closes itself once the user comes
 * back. onCreate first registers a receiver for the close.share broadcast on the application
 * context. It then builds a JPEG ACTION_SEND intent carrying the content URI for
 * CameraApp.getPreviewPath and starts a chooser around it. A 500 ms delay sets mVerifyFocus, so
 * the next time the window regains focus the activity finishes. The broadcast also finishes it,
 * and onDestroy unregisters the receiver.
 */
package com.velnenor.extras.liveware.extension.camera.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import com.elnovel.common.util.MediaUtils;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.ElnoVelApplication;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ShareActivity extends Activity {

    /**
     * Registered on the application context, so it has to be unregistered from that same context
     * in onDestroy.
     */
    private ShareActivityReceiver mReceiver;

    private boolean mVerifyFocus = false;

    public static final String SMARTWATCH_ACTION_CLOSE_SHARE = "close.share";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the chooser starts, so a close broadcast sent while the chooser is
        // showing still reaches this activity.
        registerReceiver();
        setContentView(R.layout.activity_share);
        sharePhoto();
    }

    private void sharePhoto() {
        // Content URI for the file at the preview path, handed to the receiving app as
        // EXTRA_STREAM.
        Uri pictureUri = MediaUtils.getImageContentUri(this, CameraApp.getPreviewPath());
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, pictureUri);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chooserIntent = Intent.createChooser(shareIntent,
                    ElnoVelApplication.getAppContext().getString(R.string.CPSC_DIALOG_TITLE_SHARE_CHOOSER));
            // setFlags replaces the chooser's flags with NEW_TASK, and NO_HISTORY is then added on
            // top.
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(chooserIntent);
        } catch (ActivityNotFoundException e) {
            // If nothing can handle the chooser, the activity closes at once; the delayed task
            // below is still scheduled.
            finish();
        }

        // Focus changes in the first 500 ms are ignored, so only a later return of focus finishes
        // the activity. The flag is set on the executor's own thread, which ends after it.
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        executor.schedule(new Runnable() {

            @Override
            public void run() {
                mVerifyFocus = true;
            }
        }, 500, TimeUnit.MILLISECONDS);
        // shutdown does not cancel the task already scheduled; by default a
        // ScheduledThreadPoolExecutor still runs delayed tasks after shutdown.
        executor.shutdown();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus goes to the chooser and then comes back when the user returns. Both conditions are
        // needed so that early focus events do not close the activity.
        if (hasFocus && mVerifyFocus) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            ElnoVelApplication.getAppContext().unregisterReceiver(mReceiver);
        }
    }

    private void registerReceiver() {
        if (mReceiver == null) {
            mReceiver = new ShareActivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SMARTWATCH_ACTION_CLOSE_SHARE);
            ElnoVelApplication.getAppContext().registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * An inner class, so that onReceive can call setRequestedOrientation and finish on the
     * enclosing activity.
     */
    class ShareActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The close action forces landscape orientation and finishes the activity.
            if (intent.getAction().equals(SMARTWATCH_ACTION_CLOSE_SHARE)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                finish();
            }
        }
    }

}
