package com.velnenor.extras.liveware.extension.camera.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.elnovel.common.State;
import com.elnovel.common.util.LogUtils;
import com.velnenor.extras.liveware.extension.camera.AppParams;
import com.velnenor.extras.liveware.extension.camera.activity.ActivityBase;
import com.velnenor.extras.liveware.extension.camera.activity.ActivityOrientationEventListener;
import com.velnenor.extras.liveware.extension.camera.activity.dialog.RotatableDialogBuilder;
import com.velnenor.extras.liveware.extension.camera.activity.dialog.RotatableDialogInterface;
import com.velnenor.extras.liveware.extension.camera.listener.OnCameraNotificationListener;
import com.velnenor.extras.liveware.extension.camera.listener.OnFilterClickListener;
import com.velnenor.extras.liveware.extension.camera.listener.OnFragmentCreateListener;
import com.velnenor.extras.liveware.extension.camera.listener.OnZoomGestureListener;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.receiver.UserActivityReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base fragment that should be used to identify this fragments current state.
 */
public abstract class BaseFragment extends Fragment implements OnCameraNotificationListener, View.OnTouchListener, View.OnClickListener, Runnable,
        OnFilterClickListener {

    private static final String LOG_TAG = BaseFragment.class.getSimpleName();

    /** Currently set camera settings manager. */
    protected CameraManager mCameraManager;

    /** Zoom gesture listener for this base fragment. */
    private OnZoomGestureListener mZoomGestureListener;

    /** Resource id to the layout that this base fragment represents. */
    private int mLayout;

    /** Currently set state for this base fragment. */
    private State mState;

    /** Currently set additional parameters for this base fragment. */
    private Object[] mParams;

    /** Fragment created listener. */
    private OnFragmentCreateListener mOnFragmentCreateListener;

    /** Handler for this fragment. */
    protected final Handler mHandler;

    /** True if button press is enabled for this fragment. */
    private final AtomicBoolean mClickEnabled;

    /**
     * Dialog last shown through showDialog. Only showDialog assigns it and it is never reset to
     * null, so callers test isShowing() rather than relying on a null check.
     */
    private RotatableDialogInterface mRotatableDialog;

    /**
     * Must be called from sub classes.
     * 
     * @param layout the layout resource for this fragment.
     */
    public BaseFragment(final int layout) {
        mLayout = layout;
        // Bound to the main looper so the click re-enable runnable always runs on the UI thread,
        // whichever thread constructs the fragment.
        mHandler = new Handler(Looper.getMainLooper());
        // Clicks start enabled; onClick turns them off for 300 ms after each accepted click.
        mClickEnabled = new AtomicBoolean(true);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params of the layout's root element are not
        // resolved against the container.
        return inflater.inflate(mLayout, null);
    }
    
    /**
     * The orientation argument is not used here; the dialog takes its orientation from the
     * activity instead.
     */
    public void onOrientationChange(final int orientation) {
        if (mRotatableDialog != null) {
            ActivityOrientationEventListener.LayoutOrientation currentOrientation = getBaseActivity().getCurrentOrientation();
            mRotatableDialog.setLayoutOrientation(currentOrientation);
        }
    }

    /**
     * Sets additional parameters for this base fragment.
     * 
     * @param params the additional parameters.
     */
    protected void setParams(final Object... params) {
        mParams = params;
    }

    /**
     * Sets the camera settings manager for this base fragment.
     * 
     * @param cameraManager the currently set camera settings manager
     */
    protected void setCameraManager(final CameraManager cameraManager) {
        mCameraManager = cameraManager;
    }

    /**
     * Sets the state for this base fragment.
     * 
     * @param state the state for this base fragment
     */
    protected void setState(final State state) {
        mState = state;
    }

    /**
     * Sets the fragment create listener.
     * 
     * @param onFragmentCreateListener
     */
    public void setOnFragmentCreateListener(final OnFragmentCreateListener onFragmentCreateListener) {
        mOnFragmentCreateListener = onFragmentCreateListener;
    }

    /**
     * Returns the base activity.
     * 
     * @return the base activity
     */
    public ActivityBase getBaseActivity() {
        // Null before attach and after detach; throws ClassCastException if the host is not an
        // ActivityBase.
        return (ActivityBase) getActivity();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If possible, create a zoom gesture listener for this base fragment.
        if (mState != null && mState.needSurface()) {
            // Only states that need a camera surface get pinch zoom. Otherwise the listener stays
            // null and onTouch reports events as unhandled.
            mZoomGestureListener = new OnZoomGestureListener(mCameraManager);
        }

        // Use this class as touch listener for this base fragment.
        getView().setOnTouchListener(this);

        // Inform the fragment create listener that this base fragment has been created. 
        if (mOnFragmentCreateListener != null) {
            mOnFragmentCreateListener.onFragmentCreate(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means notifications arrive only while
        // the fragment is started.
        if (mCameraManager != null) {
            mCameraManager.register(this);
        } else {
            // Activity may have been previously killed.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables clicks, so a block left by a click just before pausing does not outlive the
        // pause.
        run();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dialogs are closed on pause; showDialog shows a new one only while the activity state is
        // RESUME.
        dismissDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mCameraManager != null) {
            mCameraManager.unregister(this);
        } else {
            // Activity may have been previously killed.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onCameraNotification(final int what, final Object... params) { }

    /**
     * Returns the state for this base fragment.
     * 
     * @return state for this base fragment
     */
    public State getState() {
        return mState;
    }

    /**
     * Returns the additional parameters for this base fragment.
     * 
     * @return the additional parameters for this base fragment
     */
    public Object[] getParams() {
        return mParams;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        boolean handled = false;

        // Give the zoom gesture listener a chance to handle this event.
        if (!handled && mZoomGestureListener != null) {
            handled = mZoomGestureListener.onTouch(view, event);
        }

        return handled;
    }

    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // No key handling by default; subclasses override to consume keys.
        return false;
    }

    /**
     * Returns true only when the back press was used to close a visible dialog.
     */
    public boolean onBackPressed() {
        boolean handled = false;

        // Dismiss any already showing dialog.
        if (mRotatableDialog != null && mRotatableDialog.isShowing()) {
            dismissDialog();
            handled = true;
        }

        return handled;
    }

    /**
     * Shows a custom dialog fragment with the given builder.
     * 
     * @param rotatableDialogBuilder the builder for the custom dialog fragment
     */
    protected final void showDialog(final RotatableDialogBuilder rotatableDialogBuilder) {
        
        // Dismiss any already showing dialog.
        dismissDialog();

        // A null builder only dismisses the current dialog.
        if (rotatableDialogBuilder != null) {
            
            // Keep the dialog built by the builder.
            mRotatableDialog = rotatableDialogBuilder.getRotatableDialog();
            
            try {
                // Display the dialog.
                if (getBaseActivity().getActivityState() == ActivityBase.ActivityState.RESUME) {
                    mRotatableDialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
                // Sometimes window manager is shutting down so show command is rejected.
                // Present a log statement and don't do anything more.
                LogUtils.e(LOG_TAG, "Could not start dialog, activity is stoping", e);
            }
        }
    }

    /**
     * Dismisses any currently showing dialog.
     */
    public void dismissDialog() {
        if (mRotatableDialog != null) {
            mRotatableDialog.dismiss();
        }
    }

    /**
     * Cancels any execution of a blocking click.
     */
    protected void cancelBlockDelay() {
        // Removes the pending re-enable that onClick posted.
        mHandler.removeCallbacks(this);
    }

    /**
     * Debounce: the first click disables clicking and schedules run() 300 ms later. For example,
     * with clicks at 0 ms and 200 ms only the first is forwarded; a click at 350 ms is forwarded
     * again.
     */
    @Override
    public final synchronized void onClick(final View view) {
        // A tap on a button is user activity: touches that a view takes never reach the activity.
        UserActivityReceiver.sendBroadcast();
        // Check that the button hasn't been clicked just seconds ago.
        if (mClickEnabled.get()) {
            setClickable(false);
            mHandler.postDelayed(this, AppParams.USER_INTERFACE_INPUT_DELAY);
            onFilterClick(view);
        }
    }

    /**
     * Re-enables button clicks after being delayed for some time.
     */
    @Override
    public final void run() {
        // Also called directly from onResume and posted by subclasses to lift the block at once.
        setClickable(true);
    }

    /**
     * Sets if this fragment is clickable or not.
     * 
     * @param clickable True if this fragment is clickable.
     */
    protected final void setClickable(final boolean clickable) {
        mClickEnabled.set(clickable);
    }

}
