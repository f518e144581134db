/*
 * Callback contract for handing over an Intent that describes an activity to open.
 */
package com.velnenor.extras.liveware.extension.camera.listener;

import android.content.Intent;

public interface OnOpenActivityListener {
    void onOpenActivity(Intent intent);
}
