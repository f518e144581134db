/*
 * Callback that receives extension events delivered as an Android Intent.
 */
package com.velnenor.extras.liveware.extension.camera.listener;

import android.content.Intent;

public interface OnExtensionEventListener {
	public void onExtensionEvent(Intent intent);
}
