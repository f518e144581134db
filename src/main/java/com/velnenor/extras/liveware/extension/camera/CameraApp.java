package com.velnenor.extras.liveware.extension.camera;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;
import com.google.android.gms.common.ConnectionResult;
import com.elnovel.common.State;
import com.elnovel.common.util.AndroidWearUtils;
import com.elnovel.common.util.LogUtils;
import com.elnovel.common.util.Notifier;
import com.elnovel.common.util.Translator;
import com.elnovel.common.util.WeakReferenceList;
import com.velnenor.extras.liveware.extension.camera.activity.PermissionActivity;
import com.velnenor.extras.liveware.extension.camera.exception.UncaughtExceptionLogger;
import com.velnenor.extras.liveware.extension.camera.listener.OnStateListener;
import com.velnenor.extras.liveware.extension.camera.liveware.androidwear.OnEventListener;
import com.velnenor.extras.liveware.extension.camera.liveware.androidwear.TranslatorImpl;
import com.velnenor.extras.liveware.extension.camera.liveware.androidwear.WearHandler;
import com.velnenor.extras.liveware.extension.camera.liveware.niigata.NiigataInterface;
import com.velnenor.extras.liveware.extension.camera.liveware.niigata.NiigataManager;
import com.velnenor.extras.liveware.extension.camera.manager.CameraFactory;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;

/**
 * The application class of ElnoVel
 */
public class CameraApp extends Application {

    /** The logging tag */
    private static final String LOG_TAG = "ElnoVel";

    /** ANR timeout */
    private static final int ANR_WATCHER_TIMEOUT = 4000;

    /** Single instance of AppContext */
    private static CameraApp sApplication;

    /** The current state */
    private State mState;

    /** The current list of parameters */
    private Object[] mParams;

    /** Manager the all Smart camera states */
    private CameraManager mManager;

    /** Manager the connection with the Niigata Smart Imaging Stand */
    private NiigataManager mNiigataInterface;

    /** The translator instance **/
    private Translator<OnEventListener> mTranslator;

    /**
     * Listeners are held weakly, so a caller must keep its own strong reference. Otherwise the
     * listener can be collected and silently stop receiving states.
     */
    private WeakReferenceList<OnStateListener> mListeners;

    /** ANR Wath dog */
    private ANRWatchDog mAnrWatchDog;

    /** The Handler used by the {@link WearHandler} */
    private WearHandler mWearHandler;

    /** The last preview picture path */
    private String mLastPreviewPicture;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before any static accessor is used, since they all dereference sApplication.
        storeAppContext(this);

        LogUtils.setApplicationTag(LOG_TAG);
    }

    /**
     * Init and start the ANR Wath dog. Setting the {@link ANRWatchDog} to print the information as
     * a file.
     */
    private void initANRWatchDog() {
        // At most one live watchdog. A new one is created only when none exists or the previous
        // thread has ended.
        if (mAnrWatchDog == null || !mAnrWatchDog.isAlive()) {
            // The dump in onAppNotResponding writes into this folder, so it is created before the
            // watchdog starts.
            if (!UncaughtExceptionLogger.debugFolderExists()) {
                UncaughtExceptionLogger.createDebugFolder();
            }

            // Reports when the main thread stays blocked for about 4000 ms.
            mAnrWatchDog = new ANRWatchDog(ANR_WATCHER_TIMEOUT);
            mAnrWatchDog.setANRListener(new ANRWatchDog.ANRListener() {

                @Override
                public void onAppNotResponding(ANRError error) {
                    UncaughtExceptionLogger logger = new UncaughtExceptionLogger();
                    // The stall being reported is on the main looper, so its thread is passed as
                    // the one to dump.
                    logger.dumpLog(Looper.getMainLooper().getThread(), error);
                }
            });
            mAnrWatchDog.start();
        }
    }

    /**
     * Start the ANR watch dog if a monkey test is running
     */
    public static void setupDebug() {
        // The watchdog runs only under monkey tests. This needs onCreate to have run first.
        if (ActivityManager.isUserAMonkey()) {
            sApplication.initANRWatchDog();
        }
    }

    /**
     * Stores the first {@link Application} {@link Context} so that it can be fetched with
     * {@link #getAppContext()} later.
     * 
     * @param applicationContext The {@link Context} of the {@link Application} to hold on tho.
     */
    private static void storeAppContext(CameraApp applicationContext) {
        // Only the first non-null instance is kept, and later calls are ignored. All per-app
        // fields are set here once, together with sApplication.
        if (applicationContext != null && sApplication == null) {
            sApplication = applicationContext;
            sApplication.mListeners = new WeakReferenceList<OnStateListener>();
            sApplication.mState = State.UNKNOWN;
            sApplication.mManager = CameraFactory.getInstance();
            sApplication.mNiigataInterface = new NiigataManager();
            sApplication.mTranslator = new TranslatorImpl();
            sApplication.mWearHandler = new WearHandler();
        }
    }

    /**
     * @return The translator instance
     */
    public static Translator<OnEventListener> getTranslator() {
        return sApplication.mTranslator;
    }

    /**
     * Register a listener to get notified of state changes.
     * 
     * @param listener Listener to add.
     */
    public static void registerOnStateListener(OnStateListener listener) {
        sApplication.mListeners.add(listener);
    }

    /**
     * Remove a listener from state change notifications.
     * 
     * @param listener Listener to remove.
     */
    public static void unregisterOnStateListener(OnStateListener listener) {
        sApplication.mListeners.remove(listener);
    }

    /**
     * @return The manager
     */
    public static CameraManager getManager() {
        return sApplication.mManager;
    }

    /**
     * Set a new state of the system.
     * 
     * @param state The new state of the system.
     * @param params Any params needed for the state.
     */
    public static void setState(State state, Object... params) {
        sApplication.mState = state;
        sApplication.mParams = params;
        sApplication.notifyState();
    }

    /**
     * Get the current state of the system.
     * 
     * @return The current app state.
     */
    public static State getState() {
        return sApplication.mState;
    }

    /**
     * Get the current params given along with the current state.
     * 
     * @return Current state params, if applicable. Can be null.
     */
    public static Object[] getStateParams() {
        return sApplication.mParams;
    }

    /**
     * Force a resend of the current state.
     */
    public static void requestState() {
        sApplication.notifyState();
    }

    private void notifyState() {
        // Only listeners alive and registered at this moment are notified. Ones added later wait
        // for the next notifyState. The state and params of this moment are delivered, even when
        // a later state is set before the main looper runs.
        final State state = mState;
        final Object[] params = mParams;
        new Notifier<OnStateListener>(mListeners.toList(), Looper.getMainLooper()) {
            @Override
            protected void onNotify(OnStateListener listener) {
                listener.offerNextState(state, params);
            }
        };
    }

    /**
     * @return The Niigata Interface
     */
    public static NiigataInterface getNiigata() {
        return sApplication.mNiigataInterface;
    }

    /**
     * @return The application context
     */
    public static Context getAppContext() {
        return sApplication;
    }

    /**
     * Launch the application in a new task
     */
    public static void launchApplication() {
        Intent launchIntent = new Intent(sApplication, PermissionActivity.class);
        // Required because the start comes from the Application context, not from an Activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Failures are only logged. The caller gets no signal that the launch did not happen.
        try {
            sApplication.startActivity(launchIntent);
        } catch (IllegalArgumentException e) {
            LogUtils.e(LOG_TAG, "Could not start activity", e);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(LOG_TAG, "Could not start activity", e);
        }
    }

    /**
     * Get the string from resource strings
     * 
     * @return the string
     */
    public static String getResString(int id) {
        return getAppContext().getResources().getString(id);
    }

    /**
     * @return the dimens from res dimens
     */
    public static int getResDimen(int id) {
        return getAppContext().getResources().getDimensionPixelSize(id);
    }

    /**
     * @return The color associated with the id
     */
    public static int getResColor(int id) {
        return getAppContext().getResources().getColor(id);
    }

    /**
     * @return if android wear is available
     */
    public static boolean hasAndroidWearSupport() {
        // The checks short-circuit in order, so Play services is queried only on a supported SDK.
        // The install check runs only when the Wear API reports SUCCESS.
        return AndroidWearUtils.hasMinimalSdkVersion()
                && AndroidWearUtils.isAndroidWearAvailable(getAppContext()) == ConnectionResult.SUCCESS
                && AndroidWearUtils.hasAndroidWearInstalled(getAppContext());
    }

    /**
     * @return The instance of the {@link WearHandler}
     */
    public static WearHandler getWearHandler() {
        return sApplication.mWearHandler;
    }

    /**
     * Set the last preview picture path
     * 
     * @param path The path to the last new picture taken
     */
    public static void setPreviewPath(String path) {
        sApplication.mLastPreviewPicture = path;
    }

    /**
     * @return The last preview picture path or null
     */
    public static String getPreviewPath() {
        return sApplication.mLastPreviewPicture;
    }

    /**
     * @return the list of permissions required for the application.
     *         The permissions listed here should be the same as in manifest.
     */
    public static String[] getPermissions() {
        // A fresh array each call, so callers may change it without affecting others.
        return new String[] {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };
    }
}
