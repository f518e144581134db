package com.velnenor.extras.liveware.extension.camera.listener;

/**
 * The listener interface for receiving PreviewClose events.
 */
public interface OnPreviewCloseListener {

    /**
     * Called when the preview is closed.
     * @param cancel True if canceled.
     */
    void onPreviewClose(boolean cancel);
}
