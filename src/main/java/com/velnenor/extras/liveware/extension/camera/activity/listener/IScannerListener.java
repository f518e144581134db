/*
 * Callbacks MediaScannerReceiver fires for media eject, checking and scan-finished broadcasts.
 */
package com.velnenor.extras.liveware.extension.camera.activity.listener;

public interface IScannerListener {

    void onMediaEject();

    void onMediaChecking();

    void onScannerFinish();
}
