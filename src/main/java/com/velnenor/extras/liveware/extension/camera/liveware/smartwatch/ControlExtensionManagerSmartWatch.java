package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.elnovel.common.util.LogUtils;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlListItem;
import com.sonyericsson.extras.liveware.extension.util.control.ControlObjectClickEvent;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.listener.OnStateListener;
import com.velnenor.extras.liveware.extension.camera.liveware.niigata.NiigataInterface;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Stack;

/**
 * Extension that handles events on behalf of a Control that has been started
 * and keeps a history stack of managed controls.
 *
 * This class also handles the received key events and will interpret
 * back events.
 */
public abstract class ControlExtensionManagerSmartWatch
    extends ControlExtensionManagerBase implements OnStateListener {

    private static final String LOG_TAG = ControlExtensionManagerSmartWatch.class.getSimpleName();

    protected final Handler mHandler;
    private final ExtensionBroadcastReceiver mReceiver;
    private final Stack<Intent> mControlStack;
    private boolean mIsAlive;


    /**
     * Create the manager and start the initial control
     *
     * @param hostAppPackageName Package name of the host application
     * @param handler The handler used for periodic connection checks.
     */
    protected ControlExtensionManagerSmartWatch(final String hostAppPackageName, final Handler handler) {
        // mIsAlive is true from construction until onDestroy.
        super(hostAppPackageName);
        mIsAlive = true;

        if (handler == null) {
            throw new IllegalArgumentException("handler == null");
        }
        // The stack and receiver are created before startControl, because the initial control's
        // constructor already receives this manager.
        mControlStack = new Stack<Intent>();
        mReceiver = new ExtensionBroadcastReceiver();
        mHandler = handler;
        // getIntialControl is called during construction, before subclass fields are initialised,
        // so overrides cannot rely on them.
        startControl(getIntialControl(), true);
        CameraApp.registerOnStateListener(this);
    }

    /**
     * Get whether this extension is alive
     * @return True until this extension has been destroyed.
     */
    public boolean isAlive() {
        return mIsAlive;
    }

    @Override
    public void onRequestListItem(final int layoutReference, final int listItemPosition) {
        LogUtils.v(LOG_TAG, "onRequestListItem");
        if (mCurrentControl != null) {
            mCurrentControl.onRequestListItem(layoutReference, listItemPosition);
        }
    }

    @Override
    public void onListItemClick(final ControlListItem listItem,
            final int clickType, final int itemLayoutReference) {
        LogUtils.v(LOG_TAG, "onListItemClick");
        if (mCurrentControl != null) {
            mCurrentControl.onListItemClick(listItem, clickType, itemLayoutReference);
        }
    }

    @Override
    public void onListItemSelected(final ControlListItem listItem) {
        LogUtils.v(LOG_TAG, "onListItemSelected");
        if (mCurrentControl != null) {
            mCurrentControl.onListItemSelected(listItem);
        }
    }

    @Override
    public void onListRefreshRequest(final int layoutReference) {
        LogUtils.v(LOG_TAG, "onListRefreshRequest");
        if (mCurrentControl != null) {
            mCurrentControl.onListRefreshRequest(layoutReference);
        }
    }

    @Override
    public void onObjectClick(final ControlObjectClickEvent event) {
        LogUtils.v(LOG_TAG, "onObjectClick");
        if (mCurrentControl != null) {
            mCurrentControl.onObjectClick(event);
        }
    }

    /**
     * onStart Also start the currently handled control
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mHandler != null) {
            // The check reschedules itself every second until onStop removes it.
            mHandler.post(mNiigataConnectionCheck);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final int screenState = getScreenState();

        // Negative values, including the default -1, send no screen state to the host.
        if (screenState >= 0) {
            final Intent intent = new Intent("com.sonyericsson.extras.aef.control.SET_SCREEN_STATE");
            intent.putExtra("screen_state", screenState);
            sendToHostApp(intent);
        }

        if (mReceiver != null) {
            // Receivers are registered only while in the foreground and are removed in onPause. A
            // null filter registers nothing.
            mReceiver.registerReceivers(registerIntentFilter());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mReceiver != null) {
            mReceiver.unregisterReceivers();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHandler != null) {
            mHandler.removeCallbacks(mNiigataConnectionCheck);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mIsAlive = false;
        CameraApp.unregisterOnStateListener(this);
    }

    @Override
    public void onKey(final int action, final int keyCode, final long timeStamp) {
        LogUtils.v(LOG_TAG, "onKey");
        // Release (1) of the back key (7)
        boolean backButtonClicked = action == 1
                && keyCode == 7;
        // A back release is consumed here. It never reaches the control's onKey and sends no user
        // activity broadcast.
        if (backButtonClicked) {
            LogUtils.d(LOG_TAG, "onKey() - back button intercepted.");
            onBack();
        } else if (mCurrentControl != null) {
            super.onKey(action, keyCode, timeStamp);
        }
    }

    @Override
    public void onMenuItemSelected(final int position) {
        LogUtils.v(LOG_TAG, "onMenuItemSelected");
        if (mCurrentControl != null) {
            mCurrentControl.onMenuItemSelected(position);
        }
    }

    /**
     * This method is called when the 'back' key on the Smart Watch is pressed. If the
     * current control is managed, its ControlExtensionManaged#onBackPressed() method is
     * called first; if that does not handle the key, the previous control in the history
     * is started, or the extension is stopped if there is none.
     *
     */
    public void onBack() {

        LogUtils.v(LOG_TAG, "onBack");

        boolean isKeyHandled = false;

        if (mCurrentControl != null) {
            // Only managed controls get a chance to handle back. Any other control always falls
            // through to the history.
            if (mCurrentControl instanceof ControlExtensionManaged) {

                final ControlExtensionManaged controlManaged = (ControlExtensionManaged)
                                                                mCurrentControl;
                isKeyHandled = controlManaged.onBackPressed();
            }
        }

        if (!isKeyHandled) {

            if (mControlStack.isEmpty()) {
                // With empty history, back ends the extension.
                stopRequest();
            } else {

                // The popped intent is turned into a new control instance. The base startControl
                // is used, so neither the current nor the restored control is pushed onto the
                // stack.
                final Intent intent = mControlStack.pop();
                final ControlExtension control = createControl(intent);
                startControl(control);
            }
        }
    }

    @Override
    public void stopRequest() {
        super.stopRequest();
    }

    /**
     * Start a new control
     * @param intent Intent to create the new control from
     * @param addToBackStack True if the control shall be kept in the history stack
     */
    public void startControl(final Intent intent, final boolean addToBackStack) {

        // The extra is written into the caller's intent before the current control's intent is
        // pushed.
        if (intent != null) {
            intent.putExtra(ControlExtensionManaged.EXTENSION_NO_HISTORY, !addToBackStack);
        }

        addCurrentToControlStack();
        final ControlExtension control = createControl(intent);
        startControl(control);
    }

    /**
     * Start a new control
     * @param intent intent to create control from
     */
    public void startControl(final Intent intent) {

        // Unlike the two-argument form, this leaves the intent's EXTENSION_NO_HISTORY extra as it
        // is.
        addCurrentToControlStack();
        final ControlExtension control = createControl(intent);
        startControl(control);
    }

    /**
     * Adds the intent of the currently handled control to the history stack.
     */
    public void addCurrentToControlStack() {

        // The stack holds the controls' own Intent objects, not copies, and not the controls
        // themselves. The warning is also logged when there is no current control.
        if (mCurrentControl != null && mCurrentControl instanceof ControlExtensionManaged) {
            final ControlExtensionManaged controlManaged = (ControlExtensionManaged) mCurrentControl;
            final Intent controlIntent = controlManaged.getIntent();
            final boolean noHistory = controlIntent.getBooleanExtra(
                   ControlExtensionManaged.EXTENSION_NO_HISTORY, false);
            if (noHistory) {
                LogUtils.d(LOG_TAG, "Not adding control to history stack");
            } else {
                LogUtils.d(LOG_TAG, "Adding control to history stack");
                mControlStack.add(controlIntent);
            }
        }
        else {
            LogUtils.w(LOG_TAG, "ControlManageronly supports ManagedControlExtensions");
        }
    }


    /**
     * Loads the controls with reflection. This method will check if the control's constructor has
     * three arguments with the types java.lang.String, ControlExtensionManagerSmartWatch and
     * Intent respectively.
     * @param intent - the Intent holding the control's class name.
     * @return a ManagedControlExtension or null if none can be created.
     */
    private ControlExtension createControl(final Intent intent) {
        // The intent and its component must be non-null. NullPointerException is not among the
        // caught exceptions.
        final ComponentName component = intent.getComponent();

        ControlExtensionManaged managedControlExtension = null;
        try {
            final String className = component.getClassName();
            final Class<?> clazz = Class.forName(className);
            Object object;
            // getConstructor finds only public constructors, so a control needs a public (String,
            // ControlExtensionManagerSmartWatch, Intent) constructor.
            final Constructor<?> ctor =
                     clazz.getConstructor(String.class, ControlExtensionManagerSmartWatch.class,
                             Intent.class);
            if (ctor != null) {
                object = ctor.newInstance(mHostAppPackageName, this, intent);
                if (object instanceof ControlExtensionManaged) {
                    LogUtils.d(LOG_TAG, "Created object " + className);
                    managedControlExtension = (ControlExtensionManaged) object;
                } else {
                    LogUtils.w(LOG_TAG, "Created object not a ManagedControlException");
                }
            }
        }  catch (final SecurityException e) {
            LogUtils.e(LOG_TAG, "ControlManager: Failed in creating control", e);
        } catch (final NoSuchMethodException e) {
            LogUtils.e(LOG_TAG, "ControlManager: Failed in creating control", e);
        } catch (final IllegalArgumentException e) {
            LogUtils.e(LOG_TAG, "ControlManager: Failed in creating control", e);
        } catch (final InstantiationException e) {
            LogUtils.e(LOG_TAG, "ControlManager: Failed in creating control", e);
        } catch (final IllegalAccessException e) {
            LogUtils.e(LOG_TAG, "ControlManager: Failed in creating control", e);
        } catch (final InvocationTargetException e) {
            LogUtils.e(LOG_TAG, "ControlManager: Failed in creating control", e);
        } catch (ClassNotFoundException e) {
            LogUtils.e(LOG_TAG, "ControlManager: Failed in creating control", e);
        }
        // Null on any failure. The base startControl then keeps the current control running.
        return managedControlExtension;
    }

    /** @return intent filter to be registered, or null if no intent shall be registered. */
    protected IntentFilter registerIntentFilter() {
        return null;
    }

    protected int getScreenState() {
        return -1;
    }

    public int getBackgroundDefaultResource() {
        return -1;
    }

    public abstract Intent getIntialControl();
    public abstract int getDisplayWidth();
    public abstract int getDisplayHeight();
    public abstract BitmapFactory.Options getBitmapOptions();
    public abstract void updateBackground(WeakReference<ControlExtensionManaged>
            controlExtensionManagedRef);
    /**
     * @return the time between frames. In milliseconds.
     */
    public abstract long getViewFinderUpdateRate();

    /**
     * Returns true if the control's intent and the given intent refer to the same
     * class, no matter what extra information the intents may have.
     * @param control - the currently handled control
     * @param compare - An intent to compare with the control's intent instance.
     * @return true if the class names are equal.
     */
    public static boolean hasSameClassName(final ControlExtensionManaged control,
            final Intent compare) {
        boolean isEquals = false;
        // False if either argument is null. Both intents must carry a component.
        if (control != null && compare != null) {
            final ComponentName component = control.getIntent().getComponent();
            isEquals = component.getClassName().equals(compare.getComponent().getClassName());
        }
        return isEquals;
    }

    /**
     * Clears the history by removing the intents of all controls in the history.
     * */
    public void clearHistory() {
        // Only the history is cleared; the current control keeps running.
        mControlStack.clear();
    }

    /**
     * The private BroadcastReceiver that is registered dynamically and forwards
     * broadcasts to the current managed control.
     */
    private class ExtensionBroadcastReceiver extends BroadcastReceiver {

        private IntentFilter mIntentFilter;

        public void registerReceivers(final IntentFilter intentFilter) {
            if (intentFilter != null) {
                mIntentFilter = intentFilter;
                mContext.registerReceiver(this, intentFilter);
            }
        }

        public void unregisterReceivers() {
            // Unregisters only if a filter was registered at least once.
            if (mIntentFilter != null) {
                mContext.unregisterReceiver(this);
            }
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (mCurrentControl != null) {
                // Broadcasts go only to managed controls. For other controls they are dropped.
                if (mCurrentControl instanceof ControlExtensionManaged) {
                    final ControlExtensionManaged controlManaged =
                            (ControlExtensionManaged) mCurrentControl;

                    controlManaged.handleBroadcast(intent);
                }
            }
        }
    }

    /**
     * Periodically reports the Niigata connection state to the currently managed control
     */
    private final Runnable mNiigataConnectionCheck = new Runnable() {
        private static final int CONNECTION_CHECK_POLLING = 1000;

        @Override
        public void run() {
            // The state is reported every 1000 ms, not only on change. When no Niigata instance
            // exists, it is reported as disconnected.
            final NiigataInterface niigata = CameraApp.getNiigata();
            boolean connected = false;
            if (niigata != null) {
                connected = niigata.isConnected();
            }
            if (mCurrentControl != null
                    && mCurrentControl instanceof ControlExtensionManaged) {
                final ControlExtensionManaged control =
                        (ControlExtensionManaged) mCurrentControl;
                control.onNiigataConnectionChange(connected);
            }
            if (mHandler != null) {
                // Runs on mHandler's looper and keeps rescheduling until onStop removes it.
                mHandler.postDelayed(this, CONNECTION_CHECK_POLLING);
            }
        }
    };
}
