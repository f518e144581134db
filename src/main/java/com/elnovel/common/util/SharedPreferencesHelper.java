/*
 * Static access to app preferences, either the default file named "preferences" or any named file.
 * Reads and removals run on the calling thread. savePreferences instead hands the key and value to
 * an AsyncTask that commits on a worker thread, so a read made right after a save may still see
 * the old value. Overloads without a preference name all use the default file, whose
 * SharedPreferences is cached in a static field after the first lookup.
 */
package com.elnovel.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

public class SharedPreferencesHelper {

    private static final String SHARED_PREFERENCES_NAME = "preferences";
    /**
     * Set by the first default-file lookup and reused afterwards; named files are looked up again
     * on every call.
     */
    private static SharedPreferences sSharedPreferences;

    private SharedPreferencesHelper() {
        // Static util class
    }

    private static SharedPreferences prepare(Context context) {
        return prepare(context, null);
    }

    /**
     * A null name selects the default file; named files are always opened in private mode.
     */
    private static SharedPreferences prepare(Context context, String sharedPreferencesName) {
        SharedPreferences sharedPreference;
        if (sharedPreferencesName != null) {
            sharedPreference = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        } else {
            if(sSharedPreferences == null) {
                sSharedPreferences = context.getSharedPreferences(SharedPreferencesHelper.SHARED_PREFERENCES_NAME, context.MODE_PRIVATE);
            }
            sharedPreference = sSharedPreferences;
        }
        return sharedPreference;
    }

    public static void savePreferences(Context context, String key, Object value) {
        // Returns before the value is stored; the write finishes later on the task's worker
        // thread.
        new SharedPreferencesHelperTask(SharedPreferencesHelper.prepare(context)).execute(key, value);
    }

    public static void savePreferences(Context context, String preferenceName, String key, Object value) {
        new SharedPreferencesHelperTask(SharedPreferencesHelper.prepare(context, preferenceName)).execute(key, value);
    }

    public static void removeValue(Context context, String preferenceName, String key) {
        SharedPreferences sharedPreference = prepare(context, preferenceName);
        SharedPreferences.Editor sharedEditor = sharedPreference.edit();
        // commit writes synchronously, so the key is already gone from storage when this returns.
        sharedEditor.remove(key).commit();
    }

    public static void removeValue(Context context, String key) {
        removeValue(context, null, key);
    }

    public static boolean getBoolean(Context context, String preferenceName, String key, boolean defValue) {
        return prepare(context, preferenceName).getBoolean(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean(context, null, key, defValue);
    }

    public static float getFloat(Context context, String preferenceName, String key, float defValue) {
        return prepare(context, preferenceName).getFloat(key, defValue);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getFloat(context, null, key, defValue);
    }

    public static int getInt(Context context, String preferenceName, String key, int defValue) {
        return prepare(context, preferenceName).getInt(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getInt(context, null, key, defValue);
    }

    public static long getLong(Context context, String preferenceName, String key, long defValue) {
        return prepare(context, preferenceName).getLong(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getLong(context, null, key, defValue);
    }

    public static String getString(Context context, String preferenceName, String key, String defValue) {
        return prepare(context, preferenceName).getString(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getString(context, null, key, defValue);
    }

    public static boolean contains(Context context, String preferenceName, String key) {
        return prepare(context, preferenceName).contains(key);
    }

    public static boolean contains(Context context, String key) {
        return contains(context, null, key);
    }


    /**
     * The listener is attached to the SharedPreferences of the chosen file; a null name means the
     * default file.
     */
    public static void register(Context context, String preferenceName, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prepare(context, preferenceName).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void register(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prepare(context, null).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregister(Context context, String preferenceName, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prepare(context, preferenceName).unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * No context is passed, so this depends on the default file having been cached already by an
     * earlier call that had one.
     */
    public static void unregister(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prepare(null).unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Takes the key as its first argument and the value as its second.
     */
    private static class SharedPreferencesHelperTask extends AsyncTask<Object, Void, Void> {

        private SharedPreferences mPreference;

        public SharedPreferencesHelperTask(SharedPreferences sharedPreference) {
            mPreference = sharedPreference;
        }

        @Override
        protected Void doInBackground(Object... data) {
            // A task built with null preferences does nothing.
            if (mPreference != null) {
                SharedPreferences.Editor sharedEditor = mPreference.edit();
                // The value's runtime type picks the put method. A null value, or one of any other
                // type, writes nothing, though the commit below still runs.
                if (data[1] instanceof Boolean) {
                    sharedEditor.putBoolean((String) data[0], (Boolean) data[1]);
                } else if (data[1] instanceof Integer) {
                    sharedEditor.putInt((String) data[0], (Integer) data[1]);
                } else if (data[1] instanceof Float) {
                    sharedEditor.putFloat((String) data[0], (Float) data[1]);
                } else if (data[1] instanceof String) {
                    sharedEditor.putString((String) data[0], (String) data[1]);
                } else if (data[1] instanceof Long) {
                    sharedEditor.putLong((String) data[0], (Long) data[1]);
                }
                // A synchronous commit is acceptable here because this runs on the worker thread.
                sharedEditor.commit();
            }
            return null;
        }
    }
}
