/*
 * Collects candidate storage directories off the main thread and hands them to a StorageListener.
 * doInBackground builds the list from the kernel mount table. onPostExecute, on the UI thread,
 * passes the list on with the action code given at construction, so the caller can tell which
 * request it answers. The list starts with Storage.DEFAULT_STORAGE when primary external storage
 * is mounted, followed by removable volume mount points in table order.
 */
package com.velnenor.extras.liveware.extension.camera.model.task;

import android.os.AsyncTask;
import android.os.Environment;

import com.velnenor.extras.liveware.extension.camera.listener.StorageListener;
import com.velnenor.extras.liveware.extension.camera.utils.Storage;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class StorageTask extends AsyncTask<Void, Void, ArrayList<String>> {

    private static final String MOUNTS_PATH = "/proc/mounts";

    private StorageListener mListener;

    private int mAction;

    public StorageTask(int action, StorageListener listener) {

        this.mListener = listener;
        this.mAction = action;

    }

    /**
     * Returns a new list every time, possibly empty; read failures are swallowed rather than
     * thrown.
     */
    private ArrayList<String> getStorageDirectories() {
        ArrayList<String> storageDirectories = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(MOUNTS_PATH));
            String mounts;
            String mountPoint;
            String externalState = Environment.getExternalStorageState();

            // Add local device storage.
            if (Environment.MEDIA_MOUNTED.equals(externalState)) {
                storageDirectories.add(Storage.DEFAULT_STORAGE);
            }

            while ((mounts = reader.readLine()) != null) {
                // A cheap substring prefilter on the whole line: FAT volumes or any line
                // mentioning /mnt pass on to tokenizing.
                if (mounts.contains("vfat") || mounts.contains("/mnt")) {

                    // A mounts line reads device, mount point, type, options, so the second token
                    // is the mount point: "/dev/block/vold/x /mnt/ext vfat rw 0 0" yields
                    // /mnt/ext.
                    StringTokenizer tokens = new StringTokenizer(mounts, " ");
                    tokens.nextToken();
                    mountPoint = tokens.nextToken();
                    if (mountPoint != null) {

                        // Keeps only vold-managed block devices and drops secure, asec, obb,
                        // device-mapper and tmpfs entries.
                        if (mounts.contains("/dev/block/vold") && !mounts.contains("/mnt/secure")
                                && !mounts.contains("/mnt/asec")
                                && !mounts.contains("/mnt/obb")
                                && !mounts.contains("/dev/mapper")
                                && !mounts.contains("tmpfs")) {

                            // A mount point listed twice, or equal to the default entry, is added
                            // only once.
                            if (!storageDirectories.contains(mountPoint)) {
                                storageDirectories.add(mountPoint);
                            }

                        }
                    }
                }
            }

        } catch (FileNotFoundException e) {
            // Inexistent list of mounts
        } catch (IOException e) {
            // Can't read the list of mounts
        } finally {
            // Closing happens on both the success and failure paths; a close failure is ignored,
            // and the list gathered so far is still returned.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }

        return storageDirectories;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        return getStorageDirectories();
    }

    @Override
    protected void onPostExecute(ArrayList<String> result) {

        // The result is never null here, so this check matters only for a null listener, which
        // drops the result.
        if (result != null && mListener != null) {
            mListener.onGetStorageDirectoriesResponse(mAction, result);
        }
    }

}
