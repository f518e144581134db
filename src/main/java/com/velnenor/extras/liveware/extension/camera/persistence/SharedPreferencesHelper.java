package com.velnenor.extras.liveware.extension.camera.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import com.velnenor.extras.liveware.extension.camera.CameraApp;

/**
 * Static access to preferences. A null name means the default "preferences" file, which is cached.
 * Named files are looked up again on every call.
 */
public class SharedPreferencesHelper {

    private static final String SHARED_PREFERENCES_NAME = "preferences";

    private static SharedPreferences sSharedPreferences = null;

    private SharedPreferencesHelper() {
        // empty constructor
    }

    /**
     * Only the default file is cached, and it is created on its first use.
     */
    private static SharedPreferences prepare(String mPreferenceName) {
        SharedPreferences mSharedPreference;
        if (mPreferenceName != null) {
            mSharedPreference = CameraApp.getAppContext()
                    .getSharedPreferences(mPreferenceName,
                            Context.MODE_PRIVATE);
        } else {
            if (sSharedPreferences == null) {
                sSharedPreferences = CameraApp.getAppContext()
                        .getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            }
            mSharedPreference = sSharedPreferences;
        }
        return mSharedPreference;
    }

    public static void savePreferences(String key, Object value) {
        savePreferences(null, key, value);
    }

    /**
     * A null value, or a type other than Boolean, Integer, Float, String or Long, writes nothing
     * and leaves the stored key unchanged. Use removeValue() to delete a key.
     */
    public static void savePreferences(String mPreferenceName, String key,
            Object value) {
        SharedPreferences mPreference = prepare(mPreferenceName);
        if (mPreference != null) {
            Editor mSharedPreferences = mPreference.edit();
            if (value instanceof Boolean) {
                mSharedPreferences.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                mSharedPreferences.putInt(key, (Integer) value);
            } else if (value instanceof Float) {
                mSharedPreferences.putFloat(key, (Float) value);
            } else if (value instanceof String) {
                mSharedPreferences.putString(key, (String) value);
            } else if (value instanceof Long) {
                mSharedPreferences.putLong(key, (Long) value);
            }
            // apply() writes to disk asynchronously, whereas removeValue() commits synchronously.
            mSharedPreferences.apply();
        }
    }

    public static void removeValue(String mPreferenceName, String key) {
        SharedPreferences mPreference = prepare(mPreferenceName);
        Editor mSharedPreferences = mPreference.edit();
        mSharedPreferences.remove(key).commit();
    }

    public static void removeValue(String key) {
        removeValue(null, key);
    }

    /**
     * The default is returned when the key is absent. A key stored with a different type makes
     * SharedPreferences throw a ClassCastException.
     */
    public static boolean getBoolean(String mPreferenceName, String key,
            boolean mDefaultValue) {
        SharedPreferences mPreference = prepare(mPreferenceName);
        return mPreference.getBoolean(key, mDefaultValue);
    }

    public static boolean getBoolean(String key, boolean mDefaultValue) {
        return getBoolean(null, key, mDefaultValue);
    }

    public static float getFloat(String mPreferenceName, String key,
            float mDefaultValue) {
        SharedPreferences mPreference = prepare(mPreferenceName);
        return mPreference.getFloat(key, mDefaultValue);
    }

    public static float getFloat(String key,
            float mDefaultValue) {
        return getFloat(null, key, mDefaultValue);
    }

    public static int getInt(String mPreferenceName, String key,
            int mDefaultValue) {
        SharedPreferences mPreference = prepare(mPreferenceName);
        return mPreference.getInt(key, mDefaultValue);
    }

    public static int getInt(String key, int mDefaultValue) {
        return getInt(null, key, mDefaultValue);
    }

    public static long getLong(String mPreferenceName, String key,
            long mDefaultValue) {
        SharedPreferences mPreference = prepare(mPreferenceName);
        return mPreference.getLong(key, mDefaultValue);
    }

    public static long getLong(String key, long mDefaultValue) {
        return getLong(null, key, mDefaultValue);
    }

    public static String getString(String mPreferenceName, String key,
            String mDefaultValue) {
        SharedPreferences mPreference = prepare(mPreferenceName);
        return mPreference.getString(key, mDefaultValue);
    }

    public static String getString(String key, String mDefaultValue) {
        return getString(null, key, mDefaultValue);
    }

    public static boolean contains(String mPreferenceName, String key) {
        SharedPreferences mPreference = prepare(mPreferenceName);
        return mPreference.contains(key);
    }

    public static boolean contains(String key) {
        return contains(null, key);
    }

    /**
     * SharedPreferences keeps listeners only weakly, so the caller must hold a strong reference or
     * callbacks stop once it is garbage collected.
     */
    public static void register(String mPreferenceName,
            OnSharedPreferenceChangeListener listener) {
        SharedPreferences mPreference = prepare(mPreferenceName);
        mPreference.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void register(OnSharedPreferenceChangeListener listener) {
        SharedPreferences mPreference = prepare(null);
        mPreference.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregister(String mPreferenceName,
            OnSharedPreferenceChangeListener listener) {
        SharedPreferences mPreference = prepare(mPreferenceName);
        mPreference.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static void unregister(OnSharedPreferenceChangeListener listener) {
        SharedPreferences mPreference = prepare(null);
        mPreference.unregisterOnSharedPreferenceChangeListener(listener);
    }

}
