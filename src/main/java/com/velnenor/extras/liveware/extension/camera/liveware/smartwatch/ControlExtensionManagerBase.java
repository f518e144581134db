package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch;

import android.content.Intent;
import android.os.Bundle;

import com.elnovel.common.util.LogUtils;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.velnenor.extras.liveware.extension.camera.liveware.ExtensionBase;
import com.velnenor.extras.liveware.extension.camera.receiver.UserActivityReceiver;

/**
 * Extension that handles events on behalf of a Control that has been started
 * and forwards them to it.
 */
public abstract class ControlExtensionManagerBase extends ExtensionBase {

    private static final String TAG = ControlExtensionManagerBase.class.getSimpleName();

    /**
     * State mapping: onStart and onPause give STARTED, onResume gives FOREGROUND, and onStop gives
     * IDLE. startControl replays this state on a new control.
     */
    private static final int STATE_IDLE = 0;
    protected static final int STATE_STARTED = 1;
    protected static final int STATE_FOREGROUND = 2;

    /**
     * Currently managed control
     */
    protected ControlExtension mCurrentControl = null;

    /**
     * Current life cycle state of control: idle, started or foreground.
     */
    protected int mControlState = STATE_IDLE;
    /**
     * Intent used to start previous control
     */
    private Intent mPreviousControl = null;

    /**
     * Create the manager
     *
     * @param hostAppPackageName package name of the host application
     */
    public ControlExtensionManagerBase(final String hostAppPackageName) {
        super(hostAppPackageName);
        LogUtils.v(TAG, "Created");
    }

    /**
     * onDestroy Also destroy the currently handled control
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.v(TAG, "onDestroy");
        // Only onDestroy is forwarded here; no pause or stop is sent to the control first.
        if (mCurrentControl != null) {
            mCurrentControl.onDestroy();
        }
    }

    /**
     * onStart Also start the currently handled control
     */
    @Override
    public void onStart() {
        super.onStart();
        LogUtils.v(TAG, "onStart");
        // The state is updated after super and before forwarding, so a control started during the
        // callback sees the new state.
        mControlState = STATE_STARTED;
        if (mCurrentControl != null) {
            mCurrentControl.onStart();
        }
    }

    /**
     * onStop Also stop the currently handled control
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtils.v(TAG, "onStop");
        mControlState = STATE_IDLE;
        if (mCurrentControl != null) {
            mCurrentControl.onStop();
        }
    }

    /**
     * onPause Also pause the currently handled control
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.v(TAG, "onPause");
        mControlState = STATE_STARTED;
        if (mCurrentControl != null) {
            mCurrentControl.onPause();
        }
    }

    /**
     * onResume Also resume the currently handled control
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.v(TAG, "onResume");
        mControlState = STATE_FOREGROUND;
        if (mCurrentControl != null) {
            mCurrentControl.onResume();
        }
    }

    /**
     * onTouch
     *
     * @param event
     */
    @Override
    public void onTouch(final ControlTouchEvent event) {
        LogUtils.v(TAG, "onTouch");
        // User activity is broadcast on every touch, even when no control is present.
        UserActivityReceiver.sendBroadcast();
        if (mCurrentControl != null) {
            mCurrentControl.onTouch(event);
        }
    }

    /**
     * onDoAction
     *
     * @param requestCode
     * @param bundle
     */
    @Override
    public void onDoAction(final int requestCode, final Bundle bundle) {
        LogUtils.v(TAG, "onDoAction");
        if (mCurrentControl != null) {
            mCurrentControl.onDoAction(requestCode, bundle);
        }
    }

    /**
     * onError
     *
     * @param error the error passed
     */
    @Override
    public void onError(final int error) {
        LogUtils.d(TAG, "onError");
        if (mCurrentControl != null) {
            mCurrentControl.onError(error);
        }
    }

    /**
     * onSwipe
     *
     * @param direction the swipe direction
     */
    @Override
    public void onSwipe(final int direction) {
        LogUtils.d(TAG, "onSwipe");
        if (mCurrentControl != null) {
            mCurrentControl.onSwipe(direction);
        }
    }

    @Override
    public void onKey(final int action, final int keyCode, final long timeStamp) {
        LogUtils.v(TAG, "onKey");
        UserActivityReceiver.sendBroadcast();
        if (mCurrentControl != null) {
            mCurrentControl.onKey(action, keyCode, timeStamp);
        }
    }

    /**
     * Activate a new currently handled control. The current control will also
     * be stopped before starting a new one. So no need to call
     * closeCurrentControl()
     *
     * @param newControl
     */
    protected void startControl(final ControlExtension newControl) {
        // A null control leaves the current one running and untouched.
        if (newControl != null) {
            // The state is captured before closing, so the new control gets onStart, plus onResume
            // only if the manager was in the foreground.
            final int lastState = mControlState;
            /**
             * Ensure that the new control inherits the same life cycle
             * as the old one
             */
            closeCurrentControl();
            mCurrentControl = newControl;
            mCurrentControl.onStart();
            if (lastState == STATE_FOREGROUND) {
                mCurrentControl.onResume();
            }
        }

    }

    /**
     * Closes the currently handled control and remembers its intent as the
     * previous control.
     */
    protected void closeCurrentControl() {
        if (mCurrentControl != null) {
            // Only managed controls update mPreviousControl. For other controls it keeps the last
            // managed intent.
            if (mCurrentControl instanceof ControlExtensionManaged) {
                final ControlExtensionManaged control =
                        (ControlExtensionManaged) mCurrentControl;
                mPreviousControl = control.getIntent();
            }
            if (mControlState == STATE_FOREGROUND) {
                mCurrentControl.onPause();
            }
            if (mControlState != STATE_IDLE) {
                mCurrentControl.onStop();
            }
            // mCurrentControl still refers to the destroyed control afterwards. startControl
            // replaces it right away.
            mCurrentControl.onDestroy();
        }
    }

    /**
     * Returns the {@link Intent} of the previous control.
     *
     * @return the previous control's intent or null if none.
     */
    protected Intent getPreviousControl() {
        return mPreviousControl;
    }

}
