/*
 * Receives the mount points StorageTask finds, along with the caller's action code.
 */
package com.velnenor.extras.liveware.extension.camera.listener;

import java.util.ArrayList;

public interface StorageListener {

    void onGetStorageDirectoriesResponse(int getStorage, ArrayList<String> mountPoints);
}
