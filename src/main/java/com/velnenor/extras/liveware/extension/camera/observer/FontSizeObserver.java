/*
 * A content observer on the system font-scale setting. register and unregister attach it to the
 * app's content resolver and detach it.
 */
package com.velnenor.extras.liveware.extension.camera.observer;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.elnovel.common.util.Observable;
import com.velnenor.extras.liveware.extension.camera.CameraApp;

/**
 * Observer monitoring changes in the font size.
 */
public class FontSizeObserver extends ContentObserver implements Observable {

    /**
     * Create a new FontSizeObserver.
     */
    public FontSizeObserver() {
        // The main-looper handler delivers change callbacks on the main thread.
        super(new Handler(Looper.getMainLooper()));
    }

    /**
     * Get URI for the font size.
     * 
     * @return The URI
     */
    private Uri getUri() {
        return Settings.System.getUriFor(Settings.System.FONT_SCALE);
    }

    @Override
    public void register() {
        CameraApp
                .getAppContext()
                .getContentResolver()
                .registerContentObserver(getUri(), true,
                        this);
    }

    @Override
    public void unregister() {
        CameraApp.getAppContext().getContentResolver().unregisterContentObserver(
                this);
    }
}
