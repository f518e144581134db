/*
 * Single callback asking the implementer to close the extension.
 */
package com.velnenor.extras.liveware.extension.camera.activity.listener;

public interface IExtensionListener {
    void onCloseExtension();
}
