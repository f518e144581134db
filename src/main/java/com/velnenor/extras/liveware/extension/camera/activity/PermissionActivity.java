/*
 * Checks the camera permissions before MainActivity starts and, on API 23 or later with any
 * missing, walks the user through a RequestState machine. SHOW_RATIONALE shows an ask dialog; its
 * OK moves to REQUEST, whose handler message triggers the system request and sets REQUESTED; the
 * result either starts MainActivity or sets DENIED, which shows a continue dialog listing the
 * denied permissions. Steps travel through PermissionHandler as messages whose what is the state's
 * ordinal, and the handler is paused and resumed with the activity. The step survives restarts
 * through the saved instance bundle.
 */
package com.velnenor.extras.liveware.extension.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.elnovel.common.State;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.permissiondialog.dialog.CompatPermissionDialog;
import com.velnenor.permissiondialog.dialog.PermissionDialog;
import com.velnenor.permissiondialog.dialog.SimpleInteractionListener;
import com.velnenor.permissiondialog.factory.PermissionFactory;
import com.velnenor.permissiondialog.manager.PermissionHelper;
import com.velnenor.permissiondialog.model.Permission;
import com.velnenor.permissiondialog.util.QueuableHandler;

import java.lang.ref.WeakReference;

public class PermissionActivity extends AppCompatActivity {

    /**
     * Tag under which the permission dialog fragment is shown and looked up again.
     */
    private final static String PERMISSION_DIALOG_TAG = PermissionActivity.class.getName();

    private final static String EXTRA_REQUEST_STATE = "request_state";

    /**
     * Message.what values and the permission request code come from these ordinals, and
     * processMessage matches them back the same way.
     */
    private enum RequestState {
        /** The default state */
        SHOW_RATIONALE,
        /** The state when request must happen */
        REQUEST,
        /** The state when request is completed */
        REQUESTED,
        /** The state when a request was completed but some permissions are still needed so we
         * should ask again for continue */
        DENIED;
    }

    private CompatPermissionDialog mDialog;

    private PermissionHandler mHandler;

    private PermissionHelper mHelper;

    /**
     * Current step, saved by name in onSaveInstanceState and restored with valueOf in onCreate.
     */
    private RequestState mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraApp.getWearHandler().start();

        mHelper = new PermissionHelper(this);

        mHandler = new PermissionHandler(this);

        if (savedInstanceState != null) {
            mRequest = RequestState.valueOf(savedInstanceState.getString(EXTRA_REQUEST_STATE));

            // avoid to show the same dialog as before the activity restart
            mDialog = (CompatPermissionDialog)getSupportFragmentManager().findFragmentByTag(
                    PERMISSION_DIALOG_TAG);
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
        } else {
            mRequest = RequestState.SHOW_RATIONALE;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(EXTRA_REQUEST_STATE, mRequest.name());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from the app-info screen checks again. Below API 23,
        // or with everything granted, MainActivity starts at once.
        if (PermissionHelper.isApi23OrAbove() && !isAllPermissionGranted()) {
            CameraApp.setState(State.PENDING_PERMISSION);
            askPermissions();
        } else {
            startApp();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.pause();
    }

    private void askPermissions() {
        // Only SHOW_RATIONALE and DENIED show a dialog here; REQUEST and REQUESTED wait for the
        // handler message or the permission result. A dialog already under the tag is reused with
        // this activity's listener.
        if (RequestState.SHOW_RATIONALE.equals(mRequest)) {
            mDialog = (CompatPermissionDialog)getSupportFragmentManager().findFragmentByTag(
                    PERMISSION_DIALOG_TAG);
            if (mDialog == null) {
                Permission[] perms = new PermissionFactory(this)
                        .makePermissionArray(CameraApp.getPermissions());
                mDialog = CompatPermissionDialog.newInstance(PermissionDialog.Type.ASK_PERMISSION,
                        mListener, perms);
                mDialog.show(getSupportFragmentManager(), PERMISSION_DIALOG_TAG);
            } else {
                mDialog.setInteractionListener(mListener);
            }
        } else if (RequestState.DENIED.equals(mRequest)) {
            showContinueDialog();
        }
    }

    private boolean isAllPermissionGranted() {
        return mHelper.isAllPermissionsGranted(CameraApp.getPermissions());
    }

    private String[] getDeniedPermissions() {
        return mHelper.getDeniedPermissions(CameraApp.getPermissions());
    }

    private void startApp() {
        // With CLEAR_TOP, activities above a running MainActivity are cleared; this activity then
        // finishes.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Decides on the full permission set again rather than on grantResults.
        if (isAllPermissionGranted()) {
            startApp();
        } else {
            mRequest = RequestState.DENIED;
            // The DENIED message reaches processMessage, which shows the continue dialog.
            Message.obtain(mHandler, mRequest.ordinal()).sendToTarget();
        }
    }

    private void showContinueDialog() {
        String[] perms = getDeniedPermissions();
        // An empty denied list means nothing is missing, so the app starts instead.
        if (perms.length > 0) {
            Permission[] permissions = new PermissionFactory(this).makePermissionArray(perms);
            mDialog = (CompatPermissionDialog)getSupportFragmentManager().findFragmentByTag(
                    PERMISSION_DIALOG_TAG);
            if (mDialog == null) {
                mDialog = CompatPermissionDialog.newInstance(PermissionDialog.Type.CONTINUE,
                        mListener, permissions);
                mDialog.show(getSupportFragmentManager(), PERMISSION_DIALOG_TAG);
            } else {
                mDialog.setInteractionListener(mListener);
            }
        } else {
            startApp();
        }
    }

    private void requestPermissions() {
        // The guard allows one system request per REQUEST step, asking only for the permissions
        // still denied, with REQUEST's ordinal as the request code. REQUESTED then waits for
        // onRequestPermissionsResult.
        if (RequestState.REQUEST.equals(mRequest)) {
            mHelper.requestPermissions(this, RequestState.REQUEST.ordinal(), getDeniedPermissions());
            mRequest = RequestState.REQUESTED;
        }
    }

    private SimpleInteractionListener mListener = new SimpleInteractionListener() {

        @Override
        public void onPermissionOkClicked(String... permissions) {
            // Moving to REQUEST and sending its ordinal makes processMessage call
            // requestPermissions.
            mRequest = RequestState.REQUEST;
            Message.obtain(mHandler, mRequest.ordinal()).sendToTarget();
        }

        @Override
        public void onContinueToAppInfo(String... permissions) {
            mDialog.dismiss();
            // Opens the app's system info screen; resetting to SHOW_RATIONALE makes the next
            // onStart show the ask dialog again if permissions are still missing.
            Intent intent = mHelper.createSettingAppInfoViewIntent(getPackageName());
            startActivity(intent);
            mRequest = RequestState.SHOW_RATIONALE;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // Cancelling stops the wear handler and closes without starting MainActivity.
            CameraApp.getWearHandler().stop();
            finish();
        }
    };

    public static class PermissionHandler extends QueuableHandler {

        /**
         * Weak, so a pending message does not keep the activity alive; messages that arrive after
         * it is gone are dropped.
         */
        private final WeakReference<PermissionActivity> mActivity;

        public PermissionHandler(PermissionActivity activity) {
            mActivity = new WeakReference<PermissionActivity>(activity);
        }

        @Override
        protected boolean storeMessage(Message message) {
            return true;
        }

        @Override
        protected void processMessage(Message msg) {
            PermissionActivity activity = mActivity.get();
            if (activity != null) {
                // Only the REQUEST and DENIED codes do anything; other values are ignored.
                if (msg.what == RequestState.REQUEST.ordinal()) {
                    activity.requestPermissions();
                } else if (msg.what == RequestState.DENIED.ordinal()) {
                    activity.showContinueDialog();
                }
            }
        }
    }

}
