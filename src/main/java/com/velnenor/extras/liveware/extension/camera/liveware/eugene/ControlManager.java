package com.velnenor.extras.liveware.extension.camera.liveware.eugene;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Messenger;

import com.elnovel.common.util.LogUtils;
import com.velnenor.smartwear.swr30.Control;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Control manager class.<br>
 * This class is responsible for managing the correct control of the extension.
 */
public abstract class ControlManager extends Control {

    /**
     * Constant LOG_TAG set to the class simple name.
     */
    private static final String LOG_TAG = ControlManager.class.getSimpleName();

    /**
     * The receiver will register to receiver the given intents.
     */
    private final ExtensionBroadcastReceiver mReceiver;

    /**
     * The ControlManager will post messages to the host application.
     */
    private final Messenger mMessengerToHostApp;

    /**
     * field mCurrentControl This is the control that is visible to the user.
     */
    protected Control mCurrentControl = null;

    /**
     * The ControlManager's constructor.
     * 
     * @param context the context
     * @param controlInstanceId the current unique ID
     * @param messenger the messenger to use when posting messages to the host app
     */
    public ControlManager(final Context context, final String controlInstanceId,
            final Messenger messenger) {
        super(context, controlInstanceId, messenger);
        mMessengerToHostApp = messenger;
        mReceiver = new ExtensionBroadcastReceiver();
    }

    /**
     * Stays true until onRemoved has run, after which this manager should not be reused.
     */
    public boolean isAlive() {
        return mIsAlive;
    }

    private boolean mIsAlive = true;

    /**
     * Override onTap to call interface implementations
     */
    @Override
    public void onTap(final long timeStamp) {
        // Host events are forwarded only to the control that is currently shown. They are dropped
        // while no control exists.
        if (mCurrentControl != null) {
            mCurrentControl.onTap(timeStamp);
        }
    }

    /**
     * Override onError to call interface implementations
     */
    @Override
    public void onError(final int errorCode, final String debugMessage) {
        if (mCurrentControl != null) {
            mCurrentControl.onError(errorCode, debugMessage);
        }
    }

    /**
     * Opens the control associated with the given intent.
     * 
     * @param intent the intent.
     */
    public void startControl(final Intent intent, final boolean shouldAddNotOtherControl) {
        // This does the same work as startControl(Intent).
        final Control control = createControl(intent);
        startControl(control);
    }

    /**
     * Opens the control associated with the given intent.
     * 
     * @param intent the intent.
     */
    public void startControl(final Intent intent) {
        final Control control = createControl(intent);
        startControl(control);
    }

    /**
     * Creates control.
     * 
     * @param intent the intent
     * @return the control
     */
    private Control createControl(final Intent intent) {
        // The intent must name an explicit component. Its class is loaded by name and must have a
        // public constructor taking (Context, String, Messenger, ControlManager, Intent), as
        // ControlManaged does.
        Control control = null;
        Object instance;
        try {
            final ComponentName component = intent.getComponent();

            final String className = component.getClassName();
            LogUtils.d(LOG_TAG, "Class name:" + className);

            final Class<?> clazz = Class.forName(className);
            final Constructor<?> ctor = clazz.getConstructor(Context.class, String.class,
                    Messenger.class, ControlManager.class, Intent.class);
            if (ctor != null) {
                instance = ctor.newInstance(getContext(), getControlInstanceId(),
                        mMessengerToHostApp, this, intent);
                // A class that can be built but is not a Control is logged, and null is returned.
                if (instance instanceof Control) {
                    control = (Control) instance;
                } else {
                    LogUtils.w(LOG_TAG, "Created object not a ManagedControlException");
                }
            }
        } catch (SecurityException | NoSuchMethodException | IllegalArgumentException
                | InstantiationException | IllegalAccessException | InvocationTargetException
                | ClassNotFoundException e) {
            // Every reflection failure ends here and yields null. The caller then keeps the
            // current control unchanged.
            LogUtils.e(LOG_TAG, "ControlManager: Failed in creating control", e);
        }

        return control;
    }

    /**
     * Starts a control based on parameter.
     * 
     * @param control
     */
    protected void startControl(final Control control) {
        // A null control from a failed creation leaves the current control running. The old
        // control is closed before the new one is added and started, so two controls are never
        // active at once.
        if (control != null) {
            closeCurrentControl();
            mCurrentControl = control;
            mCurrentControl.onAdded();
            mCurrentControl.onStart();
        }
    }

    /**
     * Close the current visible control
     */
    protected void closeCurrentControl() {
        // mCurrentControl is not cleared here. The caller must replace it, or the stopped control
        // stays referenced.
        if (mCurrentControl != null) {
            if (mCurrentControl instanceof ControlManaged) {
                ControlManaged managedControl = (ControlManaged) mCurrentControl;
                // Only managed controls record a previous intent. Closing any other control leaves
                // the earlier value in place.
                mPreviousControl = managedControl.getIntent();
            }

            mCurrentControl.onStop();
            mCurrentControl.onRemoved();
        }
    }

    private Intent mPreviousControl = null;

    /**
     * @return The previous control Intent
     */
    public Intent getPreviousControl() {
        return mPreviousControl;
    }

    /**
     * Gets the control start intent for the extension.
     * 
     * @return The initial control intent.
     */
    public abstract Intent getIntialControl();

    /**
     * Override onBatteryStatus to call interface implementations
     */
    @Override
    public void onBatteryStatus(final boolean isCharging, final int level) {
        if (mCurrentControl != null) {
            mCurrentControl.onBatteryStatus(isCharging, level);
        }
    }

    /**
     * Override onAdded to call interface implementations
     */
    @Override
    public void onAdded() {
        if (mCurrentControl != null) {
            mCurrentControl.onAdded();
        }
    }

    /**
     * Override onKey to call interface implementations
     */
    @Override
    public void onKey(final int key, final long timeStamp) {
        if (mCurrentControl != null) {
            mCurrentControl.onKey(key, timeStamp);
        }
    }

    /**
     * Override onSetAlarmResult to call interface implementations
     */
    @Override
    public void onSetAlarmResult(final int id) {
        if (mCurrentControl != null) {
            mCurrentControl.onSetAlarmResult(id);
        }
    }

    @Override
    public void onStart() {
        // Receivers are registered before the control starts, so broadcasts sent during startup
        // can reach it.
        if (mReceiver != null) {
            mReceiver.registerReceivers(registerIntentFilter());
        }

        // After a stop, the existing control is resumed. A fresh initial control is built only
        // when none exists yet.
        if (mCurrentControl != null) {
            mCurrentControl.onStart();
        }

        if (mCurrentControl == null) {
            startControl(getIntialControl(), true);
        }
    }

    @Override
    public void onStop() {
        if (mReceiver != null) {
            mReceiver.unregisterReceivers();
        }

        // The current control is kept, so the next onStart resumes it instead of creating a new
        // one.
        if (mCurrentControl != null) {
            mCurrentControl.onStop();
        }
    }

    @Override
    public void onRemoved() {
        if (mCurrentControl != null) {
            mCurrentControl.onRemoved();
        }
        // After removal, isAlive reports false.
        mIsAlive = false;
    }

    /**
     * @return The longest side of the display.
     */
    public abstract int getDisplayLongest();

    /**
     * @return The shortest side of the display.
     */
    public abstract int getDisplayShortest();

    /**
     * @return null always
     */
    protected IntentFilter registerIntentFilter() {
        // Subclasses return a filter to get broadcasts. While this returns null, no receiver is
        // registered.
        return null;
    }

    /**
     * Handles the broadcast. Could be overriden to handle the broadcast in child class. By default
     * it does nothing.
     * 
     * @param intent androidIntent
     */
    protected void handleBroadcast(final Intent intent) {
    }

    /**
     * Will register receivers.
     * 
     */
    private class ExtensionBroadcastReceiver extends BroadcastReceiver {
        /**
         * IntentFilterInstance.
         * 
         */
        private IntentFilter mIntentFilter;

        /**
         * Register receivers.
         * 
         * @param intentFilter IntentFilter
         * 
         */
        public void registerReceivers(final IntentFilter intentFilter) {
            // A null filter registers nothing and also leaves unregisterReceivers with nothing to
            // do.
            if (intentFilter != null) {
                mIntentFilter = intentFilter;
                getContext().registerReceiver(this, intentFilter);
            }
        }

        /**
         * Unregister receiver.
         * 
         */
        public void unregisterReceivers() {
            if (mIntentFilter != null) {
                getContext().unregisterReceiver(this);
            }
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The manager handles the broadcast before the control does. If the manager switches
            // controls here, the newly started control is the one that receives this same
            // broadcast.
            handleBroadcast(intent);

            if (mCurrentControl != null && mCurrentControl instanceof ControlManaged) {
                final ControlManaged managedControl = (ControlManaged) mCurrentControl;
                managedControl.handleBroadcast(intent);
            }
        }
    };

    public static boolean hasSameClassName(final ControlManaged control, final Intent intent) {
        boolean isEquals = false;
        // Returns false when either argument is null, so a missing current control never blocks a
        // new one from starting.
        if (control != null && intent != null) {
            final ComponentName component = control.getIntent().getComponent();
            isEquals = component.getClassName().equals(intent.getComponent().getClassName());
        }
        return isEquals;
    }

}
