/*
 * An abstract content observer that watches external video and image media with one instance;
 * subclasses supply the change handling. Callbacks run on the main looper through the handler
 * passed in the constructor.
 */
package com.velnenor.extras.liveware.extension.camera.observer;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.elnovel.common.util.Observable;
import com.velnenor.extras.liveware.extension.camera.CameraApp;

/**
 * An observer that monitors the media store for changes.
 */
public abstract class MediaStoreObserver extends ContentObserver implements Observable {

    @Override
    public void register() {
        // Registration is skipped when the app context is not set yet.
        if (CameraApp.getAppContext() != null) {
            CameraApp.getAppContext().getContentResolver()
                    .registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, this);

            CameraApp.getAppContext().getContentResolver()
                    .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this);
        }
    }

    @Override
    public void unregister() {
        // A single call removes both registrations made in register.
        CameraApp.getAppContext().getContentResolver()
                .unregisterContentObserver(this);
    }

    public MediaStoreObserver() {
        super(new Handler(Looper.getMainLooper()));
    }
}
