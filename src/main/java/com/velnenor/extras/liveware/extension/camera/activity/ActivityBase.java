/*
 * Base for the extension's camera screens: it records which lifecycle callback ran last, ties
 * receivers and an orientation listener to the lifecycle, and sends every close request through a
 * broadcast. The close and screen-off receivers live from onCreate to onDestroy. The user-activity
 * receiver, the extension-event listener and the orientation listener are attached only between
 * onResume and onPause. Calling finish() does not end the activity directly; it sends a close
 * broadcast, and onCloseApplication ends the activity with the platform finish. isFinishing
 * reports a local flag that only finish(false) and onBackPressed raise and only onStart clears.
 */
package com.velnenor.extras.liveware.extension.camera.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.elnovel.common.util.LogUtils;
import com.velnenor.extras.liveware.extension.camera.listener.OnCloseApplicationListener;
import com.velnenor.extras.liveware.extension.camera.listener.OnErrorListener;
import com.velnenor.extras.liveware.extension.camera.listener.OnExtensionEventListener;
import com.velnenor.extras.liveware.extension.camera.listener.OnOrientationListener;
import com.velnenor.extras.liveware.extension.camera.listener.OnScreenOffListener;
import com.velnenor.extras.liveware.extension.camera.listener.OnUserActivityTimeoutListener;
import com.velnenor.extras.liveware.extension.camera.receiver.ApplicationReceiver;
import com.velnenor.extras.liveware.extension.camera.receiver.CloseApplicationReceiver;
import com.velnenor.extras.liveware.extension.camera.receiver.ScreenOffReceiver;
import com.velnenor.extras.liveware.extension.camera.receiver.UserActivityReceiver;
import com.velnenor.extras.liveware.extension.camera.util.ElnoVelUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Abstract base class for camera activities in the extension.
 */
public abstract class ActivityBase extends FragmentActivity implements
        OnOrientationListener, OnErrorListener, OnCloseApplicationListener,
        OnScreenOffListener, OnExtensionEventListener, OnUserActivityTimeoutListener {

    private static final String LOG_TAG = ActivityBase.class.getSimpleName();
    protected Handler mHandler;
    /**
     * Holds the ordinal of the last lifecycle step; because it is atomic, getActivityState can
     * read it from any thread.
     */
    private final AtomicInteger mActivityState = new AtomicInteger(ActivityState.CREATE.ordinal()); 
            
    
    private ActivityOrientationEventListener mOrientationManager;
    private CloseApplicationReceiver mCloseReceiver;
    private ScreenOffReceiver mScreenReceiver;
    private UserActivityReceiver mUserActivityReceiver;
    private ApplicationReceiver mApplicationReceiver;
    /**
     * Set true by finish(false) and onBackPressed and cleared in onStart; isFinishing returns this
     * flag instead of the platform value.
     */
    private boolean mIsFinishing;
    
    public enum ActivityState{
        CREATE, START, RESTART, RESUME, PAUSE, STOP, DESTROY,
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ErrorManager singleton keeps a single listener, so the most recently created
        // activity replaces any earlier one as the receiver of errors.
        ErrorManager.getInstance().setErrorListener(this);
        mHandler = new Handler(Looper.getMainLooper());
        mCloseReceiver = new CloseApplicationReceiver(this);
        mCloseReceiver.register();

        mScreenReceiver = new ScreenOffReceiver(this);
        mScreenReceiver.register();
        mUserActivityReceiver = new UserActivityReceiver(this);
        mApplicationReceiver = new ApplicationReceiver();
        mOrientationManager = new ActivityOrientationEventListener();
    }


    @Override
    public final void onCloseApplication() {
        // Calls the platform finish and bypasses the override below, so closing here does not send
        // yet another close broadcast.
        super.finish();
    }

    @Override
    public void onScreenOff() {
        LogUtils.d(LOG_TAG, "onScreenOff()");
        // Goes through the overridden finish(), so screen-off closes the extension through the
        // close broadcast.
        finish();
    }


    @Override
    protected void onRestart() {
        mActivityState.set(ActivityState.RESTART.ordinal());
        super.onRestart();
    }
        
    @Override 
    protected void onStart() {
        mActivityState.set(ActivityState.START.ordinal());
        // A restarted activity is no longer finishing, so a flag left over from a back press or
        // finish(false) is dropped.
        mIsFinishing = false; 
        super.onStart();
    }
    
    @Override
    protected void onResume() {
        mActivityState.set(ActivityState.RESUME.ordinal());
        super.onResume();

        // These three are attached here and detached in onPause, so they act only between onResume
        // and onPause.
        if (mApplicationReceiver != null) {
            mApplicationReceiver.setOnExtensionEventListener(this);
        }
        if (mUserActivityReceiver != null) {
            mUserActivityReceiver.register();
        }
        if (mOrientationManager != null) {
            mOrientationManager.enable();
            mOrientationManager.setOnOrientationListener(this);
        }

    }
    
    
    @Override
    protected void onPause() {
        // Mirrors onResume: the listener references are cleared, so neither the receiver nor the
        // orientation listener calls back into a paused activity.
        mActivityState.set(ActivityState.PAUSE.ordinal());
        if (mApplicationReceiver != null) {
            mApplicationReceiver.setOnExtensionEventListener(null);
        }
        if (mUserActivityReceiver != null) {
            mUserActivityReceiver.unregister();
        }
        if (mOrientationManager != null) {
            mOrientationManager.disable();
            mOrientationManager.setOnOrientationListener(null);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        mActivityState.set(ActivityState.STOP.ordinal());
        super.onStop();
        // If the activity is stopped while the device is locked, it asks for the whole extension
        // to close.
        if (ElnoVelUtils.isDeviceLocked()) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        mActivityState.set(ActivityState.DESTROY.ordinal());
        // These two were registered in onCreate; the foreground-only receivers were already
        // released in onPause.
        mCloseReceiver.unregister();
        mScreenReceiver.unregister();
        super.onDestroy();
    }
 
    @Override
    public ActivityOrientationEventListener.LayoutOrientation getCurrentOrientation() {
        // UNKNOWN is returned while no orientation listener exists, that is, before onCreate has
        // run.
        ActivityOrientationEventListener.LayoutOrientation orientation =
                ActivityOrientationEventListener.LayoutOrientation.UNKNOWN;
        if (mOrientationManager != null) {
            orientation = mOrientationManager.getLayoutOrientation();
        }
        return orientation;
    }
  
    /**
     * Finishes the activity or closes the whole extension.
     * 
     * @param postFinish If this is true, we should close the extension. Otherwise
     * it is just an activity in that extension.
     */
    public void finish(final boolean postFinish) {

        // True broadcasts a close request through mCloseReceiver, the same path that finish()
        // takes. False marks only this activity as finishing and ends it with the platform finish,
        // so no broadcast is sent.
        if (postFinish) {
            mCloseReceiver
                    .sendBroadcast(String.format("finish(%s)", postFinish));

        } else {
            mIsFinishing = true;
            super.finish();
        }
    }
    
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void finish() {
        // Does not end the activity itself, so each plain finish() call here becomes a close
        // broadcast: from screen-off, the back key, a stop while locked and the user-activity
        // timeout.
        mCloseReceiver.sendBroadcast(String.format("finish(%s)", true));
    }

    public final ActivityState getActivityState() {
        ActivityState current = null;
        // Compares the stored ordinal with each value; every write stores an ordinal, so a match
        // is always found, e.g. 3 gives RESUME.
        for (ActivityState state : ActivityState.values()) {
            if(mActivityState.get() == state.ordinal())
                current = state;
        }
        return current;
    }

    @Override
    public void onBackPressed() {
        // The flag is raised before the broadcast, so isFinishing already reports true while the
        // close is pending.
        mIsFinishing = true;
        finish();
    }
    
    
    /**
     * From the user activity time out listener, closes the application when
     * the user activity timer has timed out.
     * @return True if the application should continue to keep the screen on,
     *         false otherwise.
     */
    @Override
    public final boolean onUserActivityTimeout() {
        finish();
        return false;
    }
    
    
    @Override
    public boolean isFinishing()
    {
        // Reflects only the local flag and not the platform's finishing state, so a close that
        // comes only through onCloseApplication leaves it false.
        return mIsFinishing;
    }
}
