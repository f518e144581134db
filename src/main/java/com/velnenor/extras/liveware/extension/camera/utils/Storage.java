package com.velnenor.extras.liveware.extension.camera.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.ElnoVelApplication;
import com.velnenor.extras.liveware.extension.camera.listener.StorageListener;
import com.velnenor.extras.liveware.extension.camera.model.task.StorageTask;

import java.util.ArrayList;

/**
 * Helpers for storage directories and the media scanner state.
 */
public class Storage {
    /** Absoulute path to external storage */
    public static final String DEFAULT_STORAGE = Environment
            .getExternalStorageDirectory().getAbsolutePath();

    /**
     * Checks available storage directories
     *
     * @param serviceType action passed to the storage task
     * @param listener to be called after task is done
     */
    public static void checkStorageDirectories(int serviceType,
            StorageListener listener) {
        // Results come back through the listener, not as a return value.
        StorageTask task = new StorageTask(serviceType, listener);
        task.execute();
    }

    /**
     * Method to get friendly storage names from a list of directories.
     * Directories that are not recognized are skipped.
     *
     * @param storageDirs
     *            The directories of all storages.
     * @return List of friendly storage names.
     */
    public static ArrayList<String> getStorageNames(
            ArrayList<String> storageDirs) {
        ArrayList<String> names = new ArrayList<String>();
        Context context = ElnoVelApplication.getAppContext();

        // A null list, or a missing application context, yields an empty list.
        if (storageDirs != null) {
            boolean hasInternal = false;
            int numStorages = storageDirs.size();
            // hasInternal is true only when the default storage is listed and is not removable. It
            // decides whether an "ext...card" path is named SD card or external memory.
            if (storageDirs.contains(DEFAULT_STORAGE)) {
                hasInternal = !Environment.isExternalStorageRemovable();
            }
            if (context != null) {
                for (int i = 0; i < numStorages; i++) {
                    // A null entry is still added, with an empty name. An unrecognised non-null
                    // entry is skipped. So the result can be shorter than storageDirs, and
                    // positions may not line up.
                    String sPrettyName = "";
                    if (storageDirs.get(i) != null) {
                        if (storageDirs.get(i).equals((DEFAULT_STORAGE))) {
                            sPrettyName = Environment
                                    .isExternalStorageRemovable() ? context
                                    .getString(R.string.CPSC_STORAGE_DIALOG_SD_CARD)
                                    : context
                                            .getString(R.string.CPSC_STORAGE_DIALOG_INTERNAL_MEMORY);
                        } else if (storageDirs.get(i).toLowerCase()
                                .contains("ext")
                                && storageDirs.get(i).toLowerCase()
                                        .contains("card")) {
                            if (hasInternal) {
                                sPrettyName = context
                                        .getString(R.string.CPSC_STORAGE_DIALOG_SD_CARD);
                            } else {
                                sPrettyName = context
                                        .getString(R.string.CPSC_STORAGE_DIALOG_EXTERNAL_MEMORY);
                            }
                        } else if (storageDirs.get(i).toLowerCase()
                                .contains("sd")
                                && storageDirs.get(i).toLowerCase()
                                        .contains("card")) {
                            sPrettyName = context
                                    .getString(R.string.CPSC_STORAGE_DIALOG_SD_CARD);
                        } else if (storageDirs.get(i).toLowerCase()
                                .contains("usb")) {
                            sPrettyName = context
                                    .getString(R.string.CPSC_STORAGE_DIALOG_EXTERNAL_MEMORY);
                        } else if (storageDirs.get(i).toLowerCase()
                                .contains("external")) {
                            sPrettyName = context
                                    .getString(R.string.CPSC_STORAGE_DIALOG_SD_CARD);
                        } else {
                            continue;
                        }
                    }
                    names.add(sPrettyName);
                }
            }
        }
        return names;
    }

    /**
     * Method to get the icon matching a storage directory.
     *
     * @param storageDir
     *            path to the storage
     * @return the SD-card icon for removable or external storage, otherwise
     *         the internal storage icon
     */
    public static int getStorageIcon(String storageDir) {
        int iconID = 0;
        // These tests are case-sensitive, unlike getStorageNames. When the primary storage is
        // removable, every path gets the SD card icon.
        if (storageDir.contains("usb")
                || storageDir.contains("ext")
                || (storageDir.contains("sdcard") &&
                    !storageDir.equals(Environment.getExternalStorageDirectory().getAbsolutePath())
                 )
                || Environment.isExternalStorageRemovable()) {
            iconID = R.drawable.phone_icon_storage_sdcard;
        } else {
            iconID = R.drawable.phone_icon_storage_internal;
        }

        return iconID;
    }

    /**
     * Check if the android media scanner process is running
     *
     * @return true if the media scanner is running
     */
    public static boolean isMediaScannerRunning() {
        boolean isRunning = false;

        // " LIMIT 1" is appended through the sort-order argument to fetch at most one row.
        Cursor cursor = ElnoVelApplication.getAppContext().getContentResolver()
                .query(MediaStore.getMediaScannerUri(),
                        new String[] {
                            MediaStore.MEDIA_SCANNER_VOLUME
                        },
                        null, null, " LIMIT 1");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String volume = cursor.getString
                        (cursor.getColumnIndex(MediaStore.MEDIA_SCANNER_VOLUME));
                // A non-null volume in the first row means a scan is in progress. No cursor or no
                // rows means false.
                isRunning = (volume != null);
            }
            cursor.close();
        }

        return isRunning;
    }
}
