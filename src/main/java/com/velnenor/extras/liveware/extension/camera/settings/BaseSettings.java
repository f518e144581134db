package com.velnenor.extras.liveware.extension.camera.settings;

import android.os.Bundle;

import com.google.gson.Gson;
import com.elnovel.common.CaptureMode;
import com.elnovel.common.settings.Settings;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.listener.OnCameraNotificationListener;
import com.velnenor.extras.liveware.extension.camera.persistence.SharedPreferencesHelper;

import java.util.ArrayList;

/**
 * Class containing a list of available and current settings.
 * 
 * @param <T> a subclass of Settings which handles the available and current
 *            settings.
 */
public abstract class BaseSettings<T extends Settings> {

    /**
     * The key joins the base key, camera id and capture mode ordinal, e.g. "flash", 0 and 2 give
     * "flash_0_2". Unset fields give "flash_-1_-1", so a value is found only with the same camera
     * and mode it was saved with.
     */
    private static final String PREFERENCE_KEY_FORMAT = "%s_%s_%s";
    
    /** The current settings */
    protected T mCurrent;

    /** String resource with the name of the settings to show in the UI */
    private int mName = 0;
    
    /** String resource with the name of the settings to show in Costanza HMD (0 if not defined) */
    private int mCostanzaName = 0;

    /** A listener to get notified when the settings are changed */
    protected OnCameraNotificationListener mISettingsListener;
    
    /** A list with the available settings */
    protected ArrayList<T> mAvailableSettings = new ArrayList<T>();
    
    /** Whether the functionality is supported */
    protected boolean mIsSupported = false;

    /**
     * Creates a BaseSettings instance. 
     * 
     * @param iSettingsListener The listener to be notified when settings are changed.
     * @param name The resource id of the string of the settings
     * @param costanzaName The resource id of the string for Costanza HMD
     */
    public BaseSettings(OnCameraNotificationListener iSettingsListener, int name, int costanzaName) {
        // A name of 0 means no resource is defined; getName() and getCostanzaName() return it
        // unchanged.
        mISettingsListener = iSettingsListener;
        mName = name;
        mCostanzaName = costanzaName;
    }

    /**
     * Creates a BaseSettings instance.
     * 
     * @param iSettingsListener The listener to be notified when settings are changed.
     */
    public BaseSettings(OnCameraNotificationListener iSettingsListener) {
        this(iSettingsListener, 0, 0);
    }

    /**
     * Creates a BaseSettings instance.
     * 
     * @param iSettingsListener The listener to be notified when settings are changed.
     * @param name The resource id of the string of the settings
     */
    public BaseSettings(OnCameraNotificationListener iSettingsListener, int name) {
        this(iSettingsListener, name, 0);
    }

    /**
     * Creates a BaseSettings instance.
     * 
     * @param name The resource id of the string of the settings
     * @param costanzaName The resource id of the string for Costanza HMD
     */
    public BaseSettings(int name, int costanzaName) {
        this(null, name, costanzaName);
    }

    /**
     * Creates a BaseSettings instance.
     * 
     * @param name The resource id of the string of the settings
     */
    public BaseSettings(int name) {
        this(null, name, 0);
    }

    /**
     * Creates a BaseSettings instance with no name
     */
    public BaseSettings() {
        this(null, 0, 0);
    }

    /**
     * Sets a listener to be notified when settings are changed.
     * 
     * @param iSettingsListener The listener.
     */
    public final void setOnCameraNotificationListener(OnCameraNotificationListener iSettingsListener) {
        mISettingsListener = iSettingsListener;
    }

    /**
     * @return The resource id of the settings to be used in the UI, 0 if no id is defined.
     */
    public final int getName() {
        return mName;
    }

    /**
     * @return The resource id of the string for Costanza HMD.
     */
    public final int getCostanzaName() {
        return mCostanzaName;
    }

    /**
     * @return The notification id to be used to notify the apply succeed or failed (if needed).
     */
    public abstract int getNotification();

    /**
     * @return The current settings
     */
    public abstract T getCurrent();

    /**
     * @return The available settings.
     */
    public abstract ArrayList<T> getAvailable();
    
    /**
     * Whether the settings is supported.
     * 
     * @return True if the settings is supported.
     */
    public abstract boolean isSupported();

    /**
     * Retrieves the runnable task for the specific settings.
     * 
     * @param bundle The bundle with the listener details for performing the specific settings.
     * @return A runnable that will perform the setting, could be null if the
     *         bundle does not contain the specified needed info.
     */
    public abstract Runnable getTask(Bundle bundle);
    
    /**
     * Sets the current settings.
     * 
     * @param settings The settings to set as current.
     */
    protected abstract void setCurrent(T settings);

    /**
     * Sets the default settings
     */
    public abstract void setDefault();

    /**
     * Save the preference
     * 
     * @param sharedPreferenceKey The shared preference key
     * @param position The value to save
     * @param cameraId id of camera associated camera with the current preference
     */
    protected final void savePreference(String sharedPreferenceKey, int position, int cameraId) {
        // The object serves as both the key source (camera, capture mode) and the stored JSON
        // value (all three fields).
        PrefenceObject preference = new PrefenceObject();
        preference.mPosition = position;
        preference.mCamera = cameraId;
        String value = PrefenceObject.toJson(preference);
        SharedPreferencesHelper.savePreferences(getKey(sharedPreferenceKey, preference), value);
    }

    /**
     * Save the preference for a valid capture mode
     * 
     * @param sharedPreferenceKey The shared preference key
     * @param position The value to save
     * @param cameraId id of camera associated camera with the current preference
     * @param captureMode capture mode associated for the given value
     */
    protected final void savePreference(String sharedPreferenceKey, int position, int cameraId, CaptureMode captureMode) {
        PrefenceObject preference = new PrefenceObject();
        preference.mPosition = position;
        preference.mCamera = cameraId;
        // captureMode must not be null here because its ordinal is read; the three-argument
        // overload stores without a mode.
        preference.mCaptureMode = captureMode.ordinal();
        String value = PrefenceObject.toJson(preference);
        SharedPreferencesHelper.savePreferences(getKey(sharedPreferenceKey, preference), value);
    }

    /**
     * Save the preference for a valid capture mode
     * 
     * @param sharedPreferenceKey The shared preference id resource
     * @param position The value to save
     * @param cameraId id of camera associated camera with the current preference
     * @param captureMode capture mode associated for the given value
     */
    protected final void savePreference(int sharedPreferenceKey, int position, int cameraId, CaptureMode captureMode) {
        savePreference(CameraApp.getResString(sharedPreferenceKey), position, cameraId, captureMode);
    }

    /**
     * Save the preference
     * 
     * @param position The value to save
     * @param sharedPreferenceKey The shared preference key
     */
    protected final void savePreference(String sharedPreferenceKey, int position) {
        // Camera and capture mode stay -1, so the key ends in "_-1_-1". getPreference(String) and
        // getPreference(int) build the same key and read this value back.
        PrefenceObject preference = new PrefenceObject();
        preference.mPosition = position;
        String value = PrefenceObject.toJson(preference);
        SharedPreferencesHelper.savePreferences(getKey(sharedPreferenceKey, preference), value);
    }

    /**
     * Save the preference
     * 
     * @param position The value to save
     * @param sharedPreferenceKey The shared preference id resource
     */
    protected final void savePreference(int sharedPreferenceKey, int position) {
        savePreference(CameraApp.getResString(sharedPreferenceKey), position);
    }

    /**
     * Get the preference
     * 
     * @param sharedPreferenceKey The shared preference key
     * @return An array of integers containing the saved camera id, position and
     *         capture mode ordinal
     */
    protected final int[] getPreference(String sharedPreferenceKey) {
        // Passes -1 and no capture mode so the key matches the one written by the two-argument
        // savePreference.
        return getPreference(sharedPreferenceKey, PrefenceObject.INVALID_VALUE, null);
    }

    /**
     * Get the preference
     * 
     * @param resId The shared preference id resource
     * @return An array of integers containing the saved camera id, position and
     *         capture mode ordinal
     */
    protected final int[] getPreference(int resId) {
        return getPreference(CameraApp.getResString(resId), PrefenceObject.INVALID_VALUE, null);
    }

    /**
     * Get the preference for a given camera id and capture mode
     * 
     * @param sharedPreferenceKey The shared preference key
     * @param cameraId The camera id
     * @param captureMode The capture mode, may be null
     * @return An array of integers containing the saved camera id, position and
     *         capture mode ordinal
     */
    protected final int[] getPreference(String sharedPreferenceKey, int cameraId, CaptureMode captureMode) {
        // This object only builds the lookup key; its position is never read.
        PrefenceObject preference = new PrefenceObject();
        preference.mCamera = cameraId;
        // A null capture mode leaves the ordinal at -1, matching values saved without a mode.
        if (captureMode != null) {
            preference.mCaptureMode = captureMode.ordinal();
        }
        String json = SharedPreferencesHelper.getString(getKey(sharedPreferenceKey, preference), null);

        int[] retValue = null;
        // Gson returns null for a null string, so a missing key yields a null result instead of an
        // array.
        PrefenceObject prefenceObj = PrefenceObject.fromJson(json);
        if (prefenceObj != null) {
            // Order is camera, position, capture mode; callers read the position at index 1.
            retValue = new int[] {
                    prefenceObj.mCamera, prefenceObj.mPosition, prefenceObj.mCaptureMode
            };
        }
        return retValue;
    }

    /**
     * Get the preference for a given camera id and capture mode
     * 
     * @param resId The shared preference id resource
     * @param cameraId The camera id
     * @param captureMode The capture mode, may be null
     * @return An array of integers containing the saved camera id, position and
     *         capture mode ordinal
     */
    protected final int[] getPreference(int resId, int cameraId, CaptureMode captureMode) {
        return getPreference(CameraApp.getResString(resId), cameraId, captureMode);
    }

    /**
     * Get the key with requested information
     * 
     * @param sharedPreferenceKey The shared preference key
     * @param preference The preference object
     * @return The key for the shared preference
     */
    private static String getKey(String sharedPreferenceKey, PrefenceObject preference) {
        // Integers are formatted in decimal, so the sentinel appears as "-1" in the key.
        return String.format(PREFERENCE_KEY_FORMAT, sharedPreferenceKey, preference.mCamera, preference.mCaptureMode);
    }

    /**
     * Preference object for JSON handling and parsing
     */
    private static class PrefenceObject {
        /**
         * -1 marks a field that was not given. The same sentinel is used in keys and in stored
         * values.
         */
        static final int INVALID_VALUE = -1;
        int mPosition = INVALID_VALUE;
        int mCamera = INVALID_VALUE;
        int mCaptureMode = INVALID_VALUE;

        /**
         * Converts from java object to json
         * 
         * @param preference The object to be converted
         * @return The JSON string
         */
        public static String toJson(PrefenceObject preference) {
            // Gson maps fields by name. Renaming mPosition, mCamera or mCaptureMode stops already
            // stored values from filling the renamed field, which then keeps -1.
            Gson gson = new Gson();
            return gson.toJson(preference);
        }

        /**
         * Converts from json to java object
         * 
         * @param json The JSON string to be converted
         * @return The PrefenceObject or null
         */
        public static PrefenceObject fromJson(String json) {
            Gson gson = new Gson();
            return gson.fromJson(json, PrefenceObject.class);
        }
    }

}
