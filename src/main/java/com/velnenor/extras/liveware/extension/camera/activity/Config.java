/*
 * Singleton that holds the camera extension's settings, backed by SharedPreferences; initialize
 * must run before getInstance, which throws otherwise. The constructor picks the current camera
 * facing and saves it. When Niigata is installed and a front camera exists, a first run defaults
 * to front; in other cases it defaults to back. Flash, self-timer, resolution index and storage
 * are kept separately for each facing. initPrefs loads the set for the current facing into fields,
 * and each setter updates its field and writes to the back or front key for that facing.
 */
package com.velnenor.extras.liveware.extension.camera.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

import com.velnenor.extras.liveware.extension.camera.utils.Storage;

public class Config {

    /**
     * Used when the first-run key has never been written, so a fresh install counts as a first
     * run.
     */
    public static final boolean KEY_CAMERA_FIRST_RUN_DEFAULT_VALUE = true;

    public static final int RESOLUTION_DEFAULT_VALUE = 0;

    public static final int SELFTIMER_OFF = 0;
    public static final int SELFTIMER_2_SEC = 2;
    public static final int SELFTIMER_5_SEC = 5;
    public static final int SELFTIMER_DEFAULT_VALUE = SELFTIMER_OFF;

    /**
     * These hold the same values as Camera.CameraInfo.CAMERA_FACING_BACK and CAMERA_FACING_FRONT,
     * which the rest of this class compares against directly.
     */
    public static final int CAMERA_BACK = 0;
    public static final int CAMERA_FRONT = 1;

    public static final String FLASH_DEFAULT_VALUE = "auto";

    public static final String KEY_CAMERA_FIRST_RUN = "camera_first_run";

    /**
     * Facing is saved under a different key depending on whether Niigata is installed, so a choice
     * made in one setup does not carry over to the other.
     */
    public static final String KEY_PREF_CAMERA_WITH_NIIGATA = "camera_pref_with_niigata";
    public static final String KEY_PREF_CAMERA_WITHOUT_NIIGATA = "camera_pref_without_niigata";

    public static final String KEY_PREF_RESOLUTION_BACK = "resolution_pref_back";
    public static final String KEY_PREF_RESOLUTION_FRONT = "resolution_pref_front";

    public static final String KEY_PREF_TIME_TO_SHOOT_BACK = "time_to_shoot_pref_back";
    public static final String KEY_PREF_TIME_TO_SHOOT_FRONT = "time_to_shoot_pref_front";

    public static final String KEY_PREF_STORAGE_BACK = "storage_back";
    public static final String KEY_PREF_STORAGE_FRONT = "storage_front";

    public static final String KEY_PREF_FLASH_BACK = "flash_settings_pref_back";
    public static final String KEY_PREF_FLASH_FRONT = "flash_settings_pref_front";

    public static final String KEY_PREF_TIME_TO_FADE_BACK = "time_to_fade_pref_back";
    public static final String KEY_PREF_TIME_TO_FADE_FRONT = "time_to_fade_pref_front";

    private static Config instance;

    private SharedPreferences sharedPref;
    private boolean mIsNiigataInstalled = false;

    private int mCurrentCamera;
    private int mCurrentResolutionIndex;
    private String mCurrentFlash;
    private int mCurrentSelfTimer;
    private String mCurrentStorage;

    /**
     * This is the key that mCurrentCamera is saved under. The constructor may switch it to the
     * with-Niigata key, and setCameraFacing writes under whichever key was chosen.
     */
    private String mCurrentCameraKey = KEY_PREF_CAMERA_WITHOUT_NIIGATA;

    private Config(SharedPreferences sPref, Context context, boolean isNiigataInstalled,
            boolean hasFrontCam) {
        sharedPref = sPref;
        mIsNiigataInstalled = isNiigataInstalled;

        // Without a front camera, facing is forced to back and saved under the default
        // without-Niigata key, and any stored value is ignored.
        if (hasFrontCam) {
            if (mIsNiigataInstalled) {
                mCurrentCameraKey = KEY_PREF_CAMERA_WITH_NIIGATA;
                // On a first run the default facing is written at once, so later runs read it
                // back. The first-run flag itself is not cleared here.
                if (isCameraFirstRun()) {
                    mCurrentCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    sharedPref.edit().putInt(mCurrentCameraKey, mCurrentCamera).commit();
                } else {
                    // The default passed here only matters if the key is missing even though this
                    // is not a first run.
                    mCurrentCamera = sharedPref.getInt(mCurrentCameraKey,
                            Camera.CameraInfo.CAMERA_FACING_FRONT);
                }
            } else {
                mCurrentCameraKey = KEY_PREF_CAMERA_WITHOUT_NIIGATA;
                if (isCameraFirstRun()) {
                    mCurrentCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
                    sharedPref.edit().putInt(mCurrentCameraKey, mCurrentCamera).commit();
                } else {
                    mCurrentCamera = sharedPref.getInt(mCurrentCameraKey,
                            Camera.CameraInfo.CAMERA_FACING_BACK);
                }
            }
        } else {
            mCurrentCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
            sharedPref.edit().putInt(mCurrentCameraKey, mCurrentCamera).commit();
        }

        // This has to come after mCurrentCamera is settled, because initPrefs picks the back or
        // front keys from it.
        initPrefs();
    }

    public boolean isCameraFirstRun() {
        return sharedPref.getBoolean(KEY_CAMERA_FIRST_RUN, KEY_CAMERA_FIRST_RUN_DEFAULT_VALUE);
    }

    public void setCameraFirstRun(boolean cameraFirstRun) {
        sharedPref.edit().putBoolean(KEY_CAMERA_FIRST_RUN, cameraFirstRun).commit();
    }

    /**
     * Throws until initialize has run once. After that it returns whichever instance the most
     * recent initialize created.
     */
    public final static Config getInstance() throws Exception {
        if (instance == null) {
            throw new Exception("Config not initialized. Call Config.initialize(sharedPreferences, context)");
        }
        return instance;
    }

    /**
     * Each call builds a new instance that re-reads the stored facing and settings. Callers still
     * holding the previous instance keep using that old object.
     */
    public final static void initialize(SharedPreferences sPref, Context context, boolean isStandInstalled, boolean hasFrontCam) {
        instance = new Config(sPref, context, isStandInstalled, hasFrontCam);
    }

    public int getResolutionIndex() {
        return mCurrentResolutionIndex;
    }

    /**
     * Example: with back facing, setResolutionIndex(2) stores 2 under resolution_pref_back and
     * leaves the front value untouched; the index is not range-checked here.
     */
    public void setResolutionIndex(int resIndex) {
        mCurrentResolutionIndex = resIndex;
        // Any facing other than back, front included, writes to the front keys. The other setters
        // follow the same split.
        if (mCurrentCamera == Camera.CameraInfo.CAMERA_FACING_BACK) {
            sharedPref.edit().putInt(KEY_PREF_RESOLUTION_BACK, resIndex).commit();
        } else {
            sharedPref.edit().putInt(KEY_PREF_RESOLUTION_FRONT, resIndex).commit();
        }
    }

    public String getFlash() {
        return mCurrentFlash;
    }

    public int getCameraFacing() {
        return mCurrentCamera;
    }

    public void setFlash(String flash) {
        mCurrentFlash = flash;
        if (mCurrentCamera == Camera.CameraInfo.CAMERA_FACING_BACK) {
            sharedPref.edit().putString(KEY_PREF_FLASH_BACK, flash).commit();
        } else {
            sharedPref.edit().putString(KEY_PREF_FLASH_FRONT, flash).commit();
        }
    }

    public int getSelfTimer() {
        return mCurrentSelfTimer;
    }

    public void setSelfTimer(int timeToShoot) {
        mCurrentSelfTimer = timeToShoot;
        if (mCurrentCamera == Camera.CameraInfo.CAMERA_FACING_BACK) {
            sharedPref.edit().putInt(KEY_PREF_TIME_TO_SHOOT_BACK, timeToShoot).commit();
        } else {
            sharedPref.edit().putInt(KEY_PREF_TIME_TO_SHOOT_FRONT, timeToShoot).commit();
        }
    }

    public void setStorage(String storage) {
        mCurrentStorage = storage;
        if (mCurrentCamera == Camera.CameraInfo.CAMERA_FACING_BACK) {
            sharedPref.edit().putString(KEY_PREF_STORAGE_BACK, storage).commit();
        } else {
            sharedPref.edit().putString(KEY_PREF_STORAGE_FRONT, storage).commit();
        }
    }

    /**
     * Values other than back or front are ignored and nothing changes. After saving, initPrefs
     * reloads flash, timer, resolution and storage for the new facing, so the getters then return
     * that camera's settings.
     */
    public void setCameraFacing(int facing) {
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK
                || facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mCurrentCamera = facing;
            sharedPref.edit().putInt(mCurrentCameraKey, mCurrentCamera).commit();
            initPrefs();
        }
    }

    /**
     * Missing keys fall back to defaults: flash "auto", self-timer off (0), resolution index 0,
     * and Storage.DEFAULT_STORAGE.
     */
    private void initPrefs() {
        if (mCurrentCamera == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mCurrentFlash = sharedPref.getString(KEY_PREF_FLASH_BACK, FLASH_DEFAULT_VALUE);
            mCurrentSelfTimer = sharedPref
                    .getInt(KEY_PREF_TIME_TO_SHOOT_BACK, SELFTIMER_DEFAULT_VALUE);
            mCurrentResolutionIndex = sharedPref.getInt(KEY_PREF_RESOLUTION_BACK,
                    RESOLUTION_DEFAULT_VALUE);
            mCurrentStorage = sharedPref.getString(KEY_PREF_STORAGE_BACK,
                    Storage.DEFAULT_STORAGE);

        } else {
            mCurrentFlash = sharedPref.getString(KEY_PREF_FLASH_FRONT, FLASH_DEFAULT_VALUE);
            mCurrentSelfTimer = sharedPref
                    .getInt(KEY_PREF_TIME_TO_SHOOT_FRONT, SELFTIMER_DEFAULT_VALUE);
            mCurrentResolutionIndex = sharedPref.getInt(KEY_PREF_RESOLUTION_FRONT,
                    RESOLUTION_DEFAULT_VALUE);
            mCurrentStorage = sharedPref.getString(KEY_PREF_STORAGE_FRONT, Storage.DEFAULT_STORAGE);
        }
    }

    public String getStorage() {
        return mCurrentStorage;
    }

    public static final int CAPTURE_MODE_PICTURE = 100;

    public static final int CAPTURE_MODE_MOVIE = 101;

}
