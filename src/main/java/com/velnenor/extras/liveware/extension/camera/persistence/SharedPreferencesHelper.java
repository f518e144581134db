/*
 * Static access to SharedPreferences. A null preferenceName selects the default file, which is
 * cached in a static field after first use; a named file is fetched from the context on every
 * call. Each overload without a name passes null. Values are saved by checking their runtime type,
 * and change listeners can be added to and removed from either kind of file.
 */
package com.velnenor.extras.liveware.extension.camera.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import com.velnenor.extras.liveware.extension.camera.CameraApp;

public class SharedPreferencesHelper {

    /**
     * Name of the default file used whenever preferenceName is null.
     */
    private static final String SHARED_PREFERENCES_NAME = "preferences";

    /**
     * Cache for the default file only; it stays null until the first call with a null name.
     */
    private static SharedPreferences sSharedPreferences = null;

    private SharedPreferencesHelper() {
        // empty constructor
    }

    /**
     * Returns the named file, or the cached default file when the name is null. Every public
     * method goes through here.
     */
    private static SharedPreferences prepare(String preferenceName) {
        SharedPreferences preferences;
        if (preferenceName != null) {
            preferences = CameraApp.getAppContext()
                    .getSharedPreferences(preferenceName,
                            Context.MODE_PRIVATE);
        } else {
            if (sSharedPreferences == null) {
                sSharedPreferences = CameraApp.getAppContext()
                        .getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            }
            preferences = sSharedPreferences;
        }
        return preferences;
    }

    public static void savePreferences(String key, Object value) {
        savePreferences(null, key, value);
    }

    public static void savePreferences(String preferenceName, String key,
            Object value) {
        SharedPreferences preferences = prepare(preferenceName);
        if (preferences != null) {
            Editor editor = preferences.edit();
            // Only Boolean, Integer, Float, String and Long are stored. Any other type, or null,
            // matches no branch, so nothing is put, but apply still runs.
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            }
            // apply updates memory at once and writes to disk in the background.
            editor.apply();
        }
    }

    public static void removeValue(String preferenceName, String key) {
        SharedPreferences preferences = prepare(preferenceName);
        Editor editor = preferences.edit();
        // commit writes to disk synchronously; its success result is ignored.
        editor.remove(key).commit();
    }

    public static void removeValue(String key) {
        removeValue(null, key);
    }

    public static boolean getBoolean(String preferenceName, String key,
            boolean defaultValue) {
        SharedPreferences preferences = prepare(preferenceName);
        // SharedPreferences getters throw ClassCastException when the key holds a value of another
        // type.
        return preferences.getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean(null, key, defaultValue);
    }

    public static float getFloat(String preferenceName, String key,
            float defaultValue) {
        SharedPreferences preferences = prepare(preferenceName);
        return preferences.getFloat(key, defaultValue);
    }

    public static float getFloat(String key,
            float defaultValue) {
        return getFloat(null, key, defaultValue);
    }

    public static int getInt(String preferenceName, String key,
            int defaultValue) {
        SharedPreferences preferences = prepare(preferenceName);
        return preferences.getInt(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return getInt(null, key, defaultValue);
    }

    public static long getLong(String preferenceName, String key,
            long defaultValue) {
        SharedPreferences preferences = prepare(preferenceName);
        return preferences.getLong(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return getLong(null, key, defaultValue);
    }

    public static String getString(String preferenceName, String key,
            String defaultValue) {
        SharedPreferences preferences = prepare(preferenceName);
        return preferences.getString(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getString(null, key, defaultValue);
    }

    public static boolean contains(String preferenceName, String key) {
        SharedPreferences preferences = prepare(preferenceName);
        return preferences.contains(key);
    }

    public static boolean contains(String key) {
        return contains(null, key);
    }

    public static void register(String preferenceName,
            OnSharedPreferenceChangeListener listener) {
        SharedPreferences preferences = prepare(preferenceName);
        // SharedPreferences keeps listeners weakly, so the caller must hold its own reference or
        // callbacks may stop.
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void register(OnSharedPreferenceChangeListener listener) {
        // Same as register(null, listener): the listener goes on the default file.
        SharedPreferences preferences = prepare(null);
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregister(String preferenceName,
            OnSharedPreferenceChangeListener listener) {
        SharedPreferences preferences = prepare(preferenceName);
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static void unregister(OnSharedPreferenceChangeListener listener) {
        // Removal takes effect only on the file the listener was registered with; here that is the
        // default file.
        SharedPreferences preferences = prepare(null);
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

}
