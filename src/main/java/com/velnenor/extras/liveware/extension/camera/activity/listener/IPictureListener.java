/*
 * Callbacks for a picture saved at a Uri and for closing preview.
 */
package com.velnenor.extras.liveware.extension.camera.activity.listener;

import android.net.Uri;

public interface IPictureListener {
    void onPictureTaken(Uri uri);

    void onClosePreview();
}
